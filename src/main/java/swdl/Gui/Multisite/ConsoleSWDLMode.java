/*
 * Holds the console's single connection: the device IP given at creation, the application info and
 * the device type. Errors are printed to standard error instead of a dialog.
 */
package swdl.Gui.Multisite;

import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.SwApplicationInfo;

/**
 * @brief: The console's connection to one device; errors go to the standard error.
 */
public class ConsoleSWDLMode implements SWDLMode
{
	private String m_ipAddress;
	private SwApplicationInfo m_swApplicationInfo = new SwApplicationInfo();
	private DeviceType m_deviceType;

	public ConsoleSWDLMode(String ipAddress)
	{
		m_ipAddress = ipAddress;
	}

	public String getIpAddress()
	{
		return m_ipAddress;
	}

	public SwApplicationInfo getSwApplicationInfo()
	{
		return m_swApplicationInfo;
	}

	public void setDeviceType(DeviceType deviceType)
	{
		m_deviceType = deviceType;
	}

	public void showError(String message)
	{
		System.err.println(message);
	}

	/**
	 * The IP is also the system identifier, which the adapter passes to SiteStateDB and
	 * PnmSnmp.get.
	 */
	public String getSystemIdentificator()
	{
		return m_ipAddress;
	}
}
