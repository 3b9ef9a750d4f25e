package swdl.Util;

/**
 * @brief: Release data and the device MIB of SWDL.
 */
public interface SwdlConstants
{
	String SWDL_RELEASE = "A2026.2";
	String SWDL_INTERNAL_VERSION = "2.6.0";
	String SWDL_COPYRIGHT_YEAR = "2026";

	/** Base of the device MIB */
	String OID_BASE = "1.3.6.1.4.1.32473.1";
	/** Integer: device type id (see DeviceType) */
	String OID_DEVICE_TYPE = OID_BASE + ".1.0";
	/** OctetString: running software version */
	String OID_SW_VERSION = OID_BASE + ".2.0";
	/** Integer: transfer protocol, 1 clear, 2 secure */
	String OID_TRANSFER_PROTOCOL = OID_BASE + ".3.0";
	/** OctetString: set transfers (stages) a version, get answers the staged version */
	String OID_TRANSFER = OID_BASE + ".4.0";
	/** OctetString: set installs a version that was transferred first */
	String OID_INSTALL = OID_BASE + ".5.0";
	/** Integer: VLAN, 1 normal, 2 split */
	String OID_VLAN = OID_BASE + ".6.0";
	/**
	 * Values of OID_VLAN.
	 */
	int VLAN_NORMAL = 1;
	int VLAN_SPLIT = 2;
	/** Device table of the site controllers, one row per device of the site */
	String OID_DEVICE_TABLE = OID_BASE + ".10.1";
	/**
	 * Column ids are appended to the table id, e.g. the IP column is OID_BASE + ".10.1.1". A row
	 * index follows the column id.
	 */
	String OID_DEVICE_TABLE_IP = OID_DEVICE_TABLE + ".1";
	String OID_DEVICE_TABLE_TYPE = OID_DEVICE_TABLE + ".2";
	String OID_DEVICE_TABLE_LAN = OID_DEVICE_TABLE + ".3";
	String OID_DEVICE_TABLE_ASTRO_TAC = OID_DEVICE_TABLE + ".4";
}
