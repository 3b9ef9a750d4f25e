package swdl.SystemComponents;

import pnm.srvmgr.TransferService.TransferMode;
import pnm.util.PnmSnmp;

import swdl.Util.SwdlConstants;

/**
 * @brief: Type and transfer protocol of the software application of a single device.
 */
public class SwApplicationInfo
{
	private DeviceType m_swAppType;
	private TransferMode m_transferProtocol = TransferMode.NONE;

	/** @return 1 when the device at ip reports a known type, else 0 */
	public int setIP(String ip)
	{
		String type = PnmSnmp.get(ip, SwdlConstants.OID_DEVICE_TYPE);
		// A missing or non-numeric answer gives a null type instead of a parse exception; ids
		// outside the table also give null.
		m_swAppType = (type == null || !type.matches("\\d+")) ? null : DeviceType.instance(Integer.parseInt(type));
		if (m_swAppType == null)
			return 0;
		// Asked only for a known type; otherwise the previous protocol stays.
		m_transferProtocol = IPDevice.getTransferProtocol(ip);
		return 1;
	}

	public DeviceType getSWAppType()
	{
		return m_swAppType;
	}

	public TransferMode getTransferProtocol()
	{
		return m_transferProtocol;
	}
}
