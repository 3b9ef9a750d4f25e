/*
 * Holds one device's identity, software version, LAN and subsystem links, and the transfer and
 * install state shown in the tree; a null version marks a device that did not answer.
 */
package swdl.SiteStateDB;

import pnm.srvmgr.TransferService.TransferMode;

import swdl.SystemComponents.SubSystem;

/**
 * @brief: A device of a connected system.
 */
public class Device
{
	private int m_id;
	private String m_serialNumber;
	private String m_hash;
	private int m_prodId;
	private String m_ipAddress;
	private String m_version;
	/**
	 * Null until createVirtualLan runs; devices built as part of a site sit in the site's LANs
	 * instead.
	 */
	private Lan m_virtualLan;
	private SubSystem m_subSystem;
	private TransferMode m_transferMode = TransferMode.NONE;
	/**
	 * Each device gets its own status objects, and both start in IDLE.
	 */
	private OperationStatus m_transferStatus = new OperationStatus();
	private OperationStatus m_installStatus = new OperationStatus();

	public Device(int id, String serialNumber, String hash, int prodId, String ipAddress)
	{
		m_id = id;
		m_serialNumber = serialNumber;
		m_hash = hash;
		m_prodId = prodId;
		m_ipAddress = ipAddress;
	}

	public String getIpAddress()
	{
		return m_ipAddress;
	}

	/** @return the device type id */
	public int getProdId()
	{
		return m_prodId;
	}

	/** @brief: makes a LAN that holds this device alone, for a single device */
	public void createVirtualLan()
	{
		// The LAN's id is the device IP and its ASTRO-TAC flag is false; calling this again
		// replaces the LAN with a new one.
		m_virtualLan = new Lan(m_ipAddress, false);
		m_virtualLan.getAllDevices().put(m_ipAddress, this);
	}

	public Lan getVirtualLan()
	{
		return m_virtualLan;
	}

	public String getVersion()
	{
		return m_version;
	}

	public void setVersion(String version)
	{
		m_version = version;
	}

	public TransferMode getTransferMode()
	{
		return m_transferMode;
	}

	public void setTransferMode(TransferMode transferMode)
	{
		m_transferMode = transferMode;
	}

	public OperationStatus getTransferStatus()
	{
		return m_transferStatus;
	}

	public OperationStatus getInstallStatus()
	{
		return m_installStatus;
	}

	public void setSubSystem(SubSystem subSystem)
	{
		m_subSystem = subSystem;
	}
}
