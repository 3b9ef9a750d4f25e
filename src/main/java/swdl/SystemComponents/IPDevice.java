package swdl.SystemComponents;

import pnm.srvmgr.TransferService.TransferMode;
import pnm.util.PnmSnmp;

import swdl.Util.SwdlConstants;

/**
 * @brief: A device known by its IP address.
 */
public class IPDevice
{
	private String m_ipAddress;

	public IPDevice(String ipAddress)
	{
		m_ipAddress = ipAddress;
	}

	/**
	 * Returns the stored address as given; no lookup is done here.
	 */
	public String getIpAddressNoDNS()
	{
		return m_ipAddress;
	}

	/** @return the transfer protocol that the device reports, NONE when it does not answer */
	public static TransferMode getTransferProtocol(String ip)
	{
		// Any other value, and no answer, map to NONE.
		String protocol = PnmSnmp.get(ip, SwdlConstants.OID_TRANSFER_PROTOCOL);
		if ("1".equals(protocol))
			return TransferMode.CLEAR;
		if ("2".equals(protocol))
			return TransferMode.SECURE;
		return TransferMode.NONE;
	}
}
