/*
 * Deletes the files of the configured log folder when handled. listFiles gives null for a missing
 * or unreadable folder, and then nothing is deleted.
 */
package swdl.Bridge.events;

import java.io.File;

import pnm.util.PnmEvent;

import swdl.Util.ApplParams;

/**
 * @brief: Deletes the files in the log path.
 */
public class CleanLogFiles extends PnmEvent
{
	public CleanLogFiles(String name, Object[] state)
	{
		super(name, state);
	}

	public void handleEvent()
	{
		File[] files = new File(ApplParams.instance().getLogPath()).listFiles();
		if (files != null)
		{
			for (File file : files)
				file.delete();
		}
	}
}
