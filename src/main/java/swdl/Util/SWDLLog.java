package swdl.Util;

/**
 * @brief: Short form of SwdlLogger for the menus.
 */
public class SWDLLog
{
	/**
	 * Every line written through this class is tagged "[SWDL]" in swdl.log.
	 */
	private static final String FILE = "SWDL";

	public static void log(String msg)
	{
		SwdlLogger.info(FILE, msg);
	}

	public static void logError(String msg)
	{
		SwdlLogger.error(FILE, msg);
	}
}
