package swdl;

import swdl.Util.AppLock;
import swdl.Util.SwdlLogger;

/**
 * @brief: Ends the program, freeing its lock.
 */
public class ExitManager
{
	public void exit(int code)
	{
		SwdlLogger.info("ExitManager", "Exit with code " + code);
		// System.exit does not return, so the lock must be freed before it.
		AppLock.getInstance().releaseLock();
		System.exit(code);
	}
}
