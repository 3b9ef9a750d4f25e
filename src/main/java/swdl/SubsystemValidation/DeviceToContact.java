/*
 * One device for a validation worker: the worker contacts its IP and reports under its display
 * name, and a null IP counts as not contacted.
 */
package swdl.SubsystemValidation;

import swdl.SystemComponents.DeviceType;

/**
 * @brief: A device that a validation worker contacts.
 */
public class DeviceToContact
{
	private String m_name;
	private DeviceType m_deviceType;
	private String m_displayName;
	private String m_ip;

	public DeviceToContact(String name, DeviceType deviceType, String displayName, String ip)
	{
		m_name = name;
		m_deviceType = deviceType;
		m_displayName = displayName;
		m_ip = ip;
	}

	public String getDisplayName()
	{
		return m_displayName;
	}

	public String getIp()
	{
		return m_ip;
	}
}
