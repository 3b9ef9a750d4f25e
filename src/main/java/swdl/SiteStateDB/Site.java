/*
 * Holds one connected site, keyed by zone, site and subsite: its LANs by instance id, the IPs and
 * device type ids that did or did not answer, and the site-wide transfer mode and statuses. The
 * builder fills its LANs through the live map that getAllLans returns. The setters for the failure
 * and type lists keep the caller's list itself, so later changes to that list show here.
 */
package swdl.SiteStateDB;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pnm.srvmgr.TransferService.TransferMode;

import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;

/**
 * @brief: A connected site: its LANs and devices, the devices that failed to answer,
 * and the state of the operations on it.
 */
public class Site
{
	private int m_zoneId;
	private int m_siteId;
	private int m_subsiteId;
	private String m_name;
	private SubSystemType m_type;
	private SubSystem m_subSystem;
	/**
	 * A linked map, so the LANs stay in the order the builder found them.
	 */
	private Map<String, Lan> m_lans = new LinkedHashMap<String, Lan>();
	private List<String> m_failedToContact = new ArrayList<String>();
	private List<Integer> m_contactedDeviceTypes = new ArrayList<Integer>();
	private List<Integer> m_connectionFailDeviceTypes = new ArrayList<Integer>();
	private TransferMode m_transferMode = TransferMode.NONE;
	private OperationStatus m_totalTransferStatus = new OperationStatus();
	private OperationStatus m_totalInstallStatus = new OperationStatus();

	public Site(int zoneId, int siteId, int subsiteId, String name, SubSystemType type, SubSystem subSystem)
	{
		m_zoneId = zoneId;
		m_siteId = siteId;
		m_subsiteId = subsiteId;
		m_name = name;
		m_type = type;
		m_subSystem = subSystem;
	}

	public int getZoneId()
	{
		return m_zoneId;
	}

	public int getSiteId()
	{
		return m_siteId;
	}

	public int getSubsiteId()
	{
		return m_subsiteId;
	}

	public String getAlias()
	{
		// For example, name North, type SIMULCAST and zone 2 give "North (SIMULCAST, zone 2)".
		return m_name + " (" + m_type + ", zone " + m_zoneId + ")";
	}

	public SubSystem getSubSystem()
	{
		return m_subSystem;
	}

	/** @return the LANs by their instance id */
	public Map<String, Lan> getAllLans()
	{
		// This is the live map, not a copy: puts through it change the site.
		return m_lans;
	}

	public List<Lan> getAllLansSorted()
	{
		// Sorts a copy and leaves the map order alone; ids compare as strings, so "10" sorts
		// before "9".
		List<Lan> lans = new ArrayList<Lan>(m_lans.values());
		lans.sort(Comparator.comparing(Lan::getInstanceId));
		return lans;
	}

	public List<String> getFailedToContact()
	{
		return m_failedToContact;
	}

	public void setFailedToContact(List<String> ipList)
	{
		m_failedToContact = ipList;
	}

	public void setContactedDeviceTypes(List<Integer> deviceTypes)
	{
		m_contactedDeviceTypes = deviceTypes;
	}

	public void setConnectionFailDeviceTypes(List<Integer> deviceTypes)
	{
		m_connectionFailDeviceTypes = deviceTypes;
	}

	public TransferMode getTransferMode()
	{
		return m_transferMode;
	}

	public void setTransferMode(TransferMode transferMode)
	{
		m_transferMode = transferMode;
	}

	public OperationStatus getTotalTransferStatus()
	{
		return m_totalTransferStatus;
	}

	public OperationStatus getTotalInstallStatus()
	{
		return m_totalInstallStatus;
	}
}
