package swdl.Bridge.events;

import pnm.util.PnmEvent;
import pnm.util.PnmSnmp;

/**
 * @brief: Devices are reached by SNMPv1 only.
 */
public class UseSNMPV1 extends PnmEvent
{
	public UseSNMPV1(String name, Object[] state)
	{
		super(name, state);
	}

	public void handleEvent()
	{
		// The flag stays set until DiscoverSNMP clears it.
		PnmSnmp.setUseSnmpV1Only(true);
	}
}
