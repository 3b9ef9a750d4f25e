/*
 * Builds a site in SiteStateDB on a background thread from the SNMP device table of the first
 * controller of the operation that answers. It stops at once with -7 and the IP when any of the
 * operation's controller IPs is already connected as a single device. It then reads the IP, type,
 * LAN and ASTRO-TAC columns, fetches each device's software version, and groups the devices into
 * LANs. Next it stores the site with its LANs, contact results and transfer modes. The callback
 * gets -1 when no controller answers or the table is incomplete, and 0 on success.
 */
package swdl.RSBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pnm.util.PnmSnmp;

import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.Device;
import swdl.SiteStateDB.Lan;
import swdl.SiteStateDB.LogsContainer;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

/**
 * @brief: Builds a site from the device table of its first answering site controller:
 * contacts every device and adds the site, its LANs and devices to SiteStateDB.
 */
public class SnmpRSBuilder
{
	private static final String FILE = "SnmpRSBuilder";
	protected SubsystemIdentifier m_identifier;
	protected RSBuilderCallbackIF m_callback;
	protected Integer m_opId;

	public SnmpRSBuilder(SubsystemIdentifier identifier, RSBuilderCallbackIF callback, Integer opId)
	{
		m_identifier = identifier;
		m_callback = callback;
		m_opId = opId;
	}

	/** @return the subsite under which SiteStateDB keeps the site */
	protected int getSiteSubsiteId()
	{
		// The default for sites that are not kept under a subsite; the HPD builder returns the
		// identifier's subsite instead.
		return -1;
	}

	/**
	 * @brief: builds the site on a thread
	 * @return the request id: the operation id
	 */
	public int buildSubSystem(final int siteId, final String name, final SubSystemType type, SubsystemIdentifier identifier) throws RSBuilderException
	{
		// Returns at once; the result arrives later through buildRequestComplete on the build
		// thread, so the site is not yet in SiteStateDB when this returns.
		new Thread(new Runnable()
		{
			public void run()
			{
				build(name, type);
			}
		}, FILE + " " + m_opId).start();
		return m_opId;
	}

	private void build(String name, SubSystemType type)
	{
		SiteStateDB db = SiteStateDB.getInstance();
		List<String> controllers = db.getIpsForOperationId(m_opId);
		for (String ip : controllers)
		{
			// Checked before any SNMP traffic, so an IP already held as a single device stops the
			// whole build with status -7.
			if (db.isSingleDeviceConnected(ip))
			{
				m_callback.buildRequestComplete(m_opId, -7, ip);
				return;
			}
		}
		String controller = null;
		List<String> ips = null;
		for (String ip : controllers)
		{
			ips = PnmSnmp.walk(ip, SwdlConstants.OID_DEVICE_TABLE_IP);
			if (ips != null && !ips.isEmpty())
			{
				controller = ip;
				break;
			}
		}
		if (controller == null)
		{
			SwdlLogger.error(FILE, "No site controller of operation " + m_opId + " answers its device table");
			m_callback.buildRequestComplete(m_opId, -1);
			return;
		}
		List<String> types = PnmSnmp.walk(controller, SwdlConstants.OID_DEVICE_TABLE_TYPE);
		List<String> lanIds = PnmSnmp.walk(controller, SwdlConstants.OID_DEVICE_TABLE_LAN);
		List<String> astroTac = PnmSnmp.walk(controller, SwdlConstants.OID_DEVICE_TABLE_ASTRO_TAC);
		// Columns are matched by row index, so a shorter column would misalign rows; for example 5
		// IPs with only 4 types ends the build with -1, while extra entries in other columns are
		// ignored.
		if (types == null || lanIds == null || astroTac == null
				|| types.size() < ips.size() || lanIds.size() < ips.size() || astroTac.size() < ips.size())
		{
			SwdlLogger.error(FILE, "Site controller " + controller + " did not answer its whole device table");
			m_callback.buildRequestComplete(m_opId, -1);
			return;
		}

		int zoneId = m_identifier.getZoneId();
		int siteId = m_identifier.getSiteId();
		int subsiteId = getSiteSubsiteId();
		LogsContainer logs = db.createLogsContainer(zoneId, siteId, subsiteId);
		Map<String, Lan> lans = new LinkedHashMap<String, Lan>();
		List<Device> devices = new ArrayList<Device>();
		List<String> failed = new ArrayList<String>();
		List<Integer> contactedTypes = new ArrayList<Integer>();
		List<Integer> failedTypes = new ArrayList<Integer>();
		for (int row = 0; row < ips.size(); row++)
		{
			String ip = ips.get(row);
			int typeId = Integer.parseInt(types.get(row));
			// Rows whose type id DeviceType does not know (ids outside 1 to 5) are logged and left
			// out of every list and LAN.
			if (DeviceType.instance(typeId) == null)
			{
				logs.add("Unknown device type " + typeId + " at " + ip);
				continue;
			}
			db.putOperationId(ip, m_opId);
			// The id is the 1-based table row, so skipped rows leave gaps, and the IP also serves
			// as the serial number.
			Device device = new Device(row + 1, ip, "0.0.0", typeId, ip);
			device.setVersion(PnmSnmp.get(ip, SwdlConstants.OID_SW_VERSION));
			// A null version means the device did not answer; each type id goes into a list at
			// most once, so a type shows in both lists when some of its devices answer and others
			// do not.
			List<Integer> typeList = device.getVersion() == null ? failedTypes : contactedTypes;
			if (!typeList.contains(typeId))
				typeList.add(typeId);
			if (device.getVersion() == null)
			{
				failed.add(ip);
				logs.add("Failed to contact " + DeviceType.instance(typeId).getDisplayName() + " at " + ip);
			}
			// A LAN is created the first time its id is seen, which keeps the LANs in the order
			// found; its ASTRO-TAC flag comes from that first row, where the value "1" means true.
			Lan lan = lans.get(lanIds.get(row));
			if (lan == null)
			{
				lan = new Lan(lanIds.get(row), "1".equals(astroTac.get(row)));
				lans.put(lan.getInstanceId(), lan);
			}
			lan.getAllDevices().put(ip, device);
			devices.add(device);
		}

		SubSystem subSystem = new SubSystem(0, controller, type);
		db.addSite(zoneId, siteId, subsiteId, name, type, subSystem);
		Site site = db.getSite(zoneId, siteId, subsiteId);
		site.getAllLans().putAll(lans);
		for (Device device : devices)
			device.setSubSystem(subSystem);
		db.setFailedToContact(type, zoneId, siteId, m_identifier.getSubsiteId(), failed);
		db.setContactedDeviceTypes(type, zoneId, siteId, m_identifier.getSubsiteId(), contactedTypes);
		db.setConnectionFailDeviceTypes(type, zoneId, siteId, m_identifier.getSubsiteId(), failedTypes);
		db.setTransferModes(zoneId, siteId, subsiteId);
		SwdlLogger.info(FILE, "Built " + site.getAlias() + ": " + devices.size() + " devices, " + failed.size() + " not contacted");

		MultisiteAdapterFactory.getMultiSiteAdapter(m_opId).handleConnectionCompleted();
		m_callback.buildRequestComplete(m_opId, 0);
	}
}
