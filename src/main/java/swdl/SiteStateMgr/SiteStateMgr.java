package swdl.SiteStateMgr;

import pnm.util.PnmActiveObject;
import pnm.util.PnmEvent;

/**
 * @brief: Receives the events on the site state of one operation.
 */
public class SiteStateMgr extends PnmActiveObject
{
	/**
	 * Dispatch is left to the event itself; the manager keeps no state.
	 */
	public void receiveEvent(PnmEvent e)
	{
		e.handleEvent();
	}
}
