package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Util.IPPlan;

/**
 * @brief: Names resolve by the DNS server.
 */
public class ResetDNSServer extends PnmEvent
{
	public ResetDNSServer(String name, Object[] state)
	{
		super(name, state);
	}

	public void handleEvent()
	{
		// The counterpart of ComputeStandardIP's 1. The field is static and covers every tab.
		IPPlan.modeOfIPCalculation = 0;
	}
}
