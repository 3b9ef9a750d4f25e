package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Util.SwdlLogger;

/**
 * @brief: Makes an event of this package from its class name.
 */
public class EventManager
{
	private static final String FILE = "EventManager";

	/** @return the event swdl.Bridge.events.name, or null when there is none */
	public static PnmEvent createEvent(String name, Object[] state)
	{
		try
		{
			// The name must be a class name in this package. For example, "ExitButton" gives
			// swdl.Bridge.events.ExitButton. The class needs a public (String, Object[])
			// constructor.
			return (PnmEvent) Class.forName(EventManager.class.getPackage().getName() + "." + name)
					.getConstructor(String.class, Object[].class).newInstance(name, state);
		}
		catch (ReflectiveOperationException e)
		{
			// A missing class, a missing constructor or a constructor that throws all land here,
			// so callers must expect null.
			SwdlLogger.error(FILE, "Cannot create the event " + name + ": " + e);
			return null;
		}
	}
}
