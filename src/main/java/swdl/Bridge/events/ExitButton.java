/*
 * Ends the program with code 0 through the exit manager, which first releases the application
 * lock.
 */
package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.SwdlApplication;

/**
 * @brief: Ends the program.
 */
public class ExitButton extends PnmEvent
{
	public ExitButton(String name, Object[] state)
	{
		super(name, state);
	}

	public void handleEvent()
	{
		SwdlApplication.getInstance().getExitManager().exit(0);
	}
}
