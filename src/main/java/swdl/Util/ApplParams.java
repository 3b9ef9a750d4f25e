package swdl.Util;

/**
 * @brief: The application's settings, read from system properties.
 */
public class ApplParams
{
	private static ApplParams c_instance = new ApplParams();

	public static ApplParams instance()
	{
		return c_instance;
	}

	/** @return true when the given bit of swdl.debug is set */
	public boolean checkDebugFlag(int flag)
	{
		// A missing or non-numeric property counts as 0, so every flag is off; swdl.debug=5 sets
		// flags 1 and 4.
		return (Integer.getInteger("swdl.debug", 0) & flag) != 0;
	}

	public String getLogPath()
	{
		return System.getProperty("swdl.logPath", "logs");
	}

	public String getSnmpUser()
	{
		// Null when the property is not set.
		return System.getProperty("swdl.snmp.user");
	}

	public String getSnmpPassword()
	{
		return System.getProperty("swdl.snmp.password");
	}
}
