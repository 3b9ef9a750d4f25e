package swdl.Discriminator;

import pnm.util.PnmActiveObject;
import pnm.util.PnmEvent;

/**
 * @brief: Daemon thread that handles the progress log events in their order.
 */
public class DiscriminatorCtrl extends PnmActiveObject
{
	private static DiscriminatorCtrl c_instance = null;

	private DiscriminatorCtrl()
	{
		// A daemon thread does not keep the JVM running once the other threads end.
		setDaemon(true);
	}

	/**
	 * Synchronized, so two threads that call this first still share one instance.
	 */
	public static synchronized DiscriminatorCtrl instance()
	{
		if (c_instance == null)
			c_instance = new DiscriminatorCtrl();
		return c_instance;
	}

	public void receiveEvent(PnmEvent e)
	{
		e.handleEvent();
	}
}
