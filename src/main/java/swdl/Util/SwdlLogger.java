/*
 * Appends log lines at four levels to one file: each level method only passes its level and tag to
 * write, which reopens swdl.log in append mode on every call, stamps the time to the millisecond,
 * and closes the file again.
 */
package swdl.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @brief: Appends timestamped lines to swdl.log in the log path.
 */
public class SwdlLogger
{
	public static void error(String file, String msg)
	{
		write("ERROR", file, msg);
	}

	public static void warn(String file, String msg)
	{
		write("WARN", file, msg);
	}

	public static void info(String file, String msg)
	{
		write("INFO", file, msg);
	}

	public static void debug(String file, String msg)
	{
		write("DEBUG", file, msg);
	}

	/**
	 * Synchronized on the class, so two threads of this process never write at once.
	 */
	private static synchronized void write(String level, String file, String msg)
	{
		File logDir = new File(ApplParams.instance().getLogPath());
		logDir.mkdirs();
		try (FileWriter writer = new FileWriter(new File(logDir, "swdl.log"), true))
		{
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())
					+ " " + level + " [" + file + "] " + msg + "\n");
		}
		catch (IOException e)
		{
			System.err.println("SwdlLogger: cannot write the log: " + e);
		}
	}
}
