package swdl.Discriminator;

import pnm.util.PnmEvent;

import swdl.ProgressLogs.SWDLLogManager;

/**
 * @brief: One step of an operation's log: an action and its data.
 */
public class SWDLProgressLogEvent extends PnmEvent
{
	public SWDLProgressLogEvent(Object data, String action, Integer opId)
	{
		// The action becomes the event name. The state is [data, opId] in this order, as
		// handleEvent reads it back.
		super(action, new Object[] { data, opId });
	}

	public void handleEvent()
	{
		SWDLLogManager.getInstance().log(getName(), getState()[0], (Integer) getState()[1]);
	}
}
