package swdl.Bridge.events;

import pnm.util.PnmEvent;
import pnm.util.PnmSnmp;

/**
 * @brief: Devices are reached by SNMPv3 first, then SNMPv1.
 */
public class DiscoverSNMP extends PnmEvent
{
	public DiscoverSNMP(String name, Object[] state)
	{
		super(name, state);
	}

	public void handleEvent()
	{
		// This undoes UseSNMPV1. The flag is static on PnmSnmp, so it is not per tab.
		PnmSnmp.setUseSnmpV1Only(false);
	}
}
