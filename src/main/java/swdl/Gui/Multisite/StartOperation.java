package swdl.Gui.Multisite;

import swdl.ProgressLogs.GenerateOperationLogIF;
import swdl.SiteStateDB.LogsContainer;
import swdl.SiteStateDB.SiteStateDB;

/**
 * @brief: An operation run on the devices of a connected tab.
 */
public abstract class StartOperation
{
	/** @return the generator of the operation's log */
	public abstract GenerateOperationLogIF getOperationLog();

	/** @brief: runs the operation; called on a worker thread */
	public abstract void execute(MultisiteAdapter adapter);

	/** @brief: records a failure in the tab's LogsContainer and message box */
	protected void reportFailure(MultisiteAdapter adapter, String message)
	{
		// Failures are filed under the tab's site key or IP address.
		String id = adapter.getSWDLMode().getSystemIdentificator();
		LogsContainer logs = SiteStateDB.getInstance().getLogsContainer(id);
		// The container is created on the first failure for this identificator.
		if (logs == null)
			logs = SiteStateDB.getInstance().createLogsContainer(id);
		logs.add(message);
		adapter.getGuiMode().appendMessage(message);
	}
}
