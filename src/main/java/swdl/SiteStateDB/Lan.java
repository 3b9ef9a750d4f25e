package swdl.SiteStateDB;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @brief: A LAN of a site and its devices, by IP address.
 */
public class Lan
{
	private String m_instanceId;
	private boolean m_astroTac;
	/**
	 * Insertion ordered; a second device with the same IP replaces the first but keeps the first
	 * one's position.
	 */
	private Map<String, Device> m_devices = new LinkedHashMap<String, Device>();

	public Lan(String instanceId, boolean astroTac)
	{
		m_instanceId = instanceId;
		m_astroTac = astroTac;
	}

	public String getInstanceId()
	{
		return m_instanceId;
	}

	/** @return true for the LAN of an ASTRO-TAC subsite */
	public boolean isAstroTac()
	{
		return m_astroTac;
	}

	public Map<String, Device> getAllDevices()
	{
		return m_devices;
	}
}
