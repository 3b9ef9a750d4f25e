/*
 * A named list of devices that one validation worker contacts in the order they were stored; the
 * worker does not start for an empty collection.
 */
package swdl.SubsystemValidation;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief: The devices that one validation worker contacts.
 */
public class DeviceCollection
{
	private String m_name;
	private String m_displayName;
	private List<DeviceToContact> m_devices = new ArrayList<DeviceToContact>();

	public DeviceCollection(String name, String displayName)
	{
		m_name = name;
		m_displayName = displayName;
	}

	public void storeDevice(DeviceToContact device)
	{
		m_devices.add(device);
	}

	public int getSize()
	{
		return m_devices.size();
	}

	public String getdisplayName()
	{
		return m_displayName;
	}

	public List<DeviceToContact> getDevices()
	{
		return m_devices;
	}
}
