package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Util.IPPlan;

/**
 * @brief: Names resolve by the standard ASTRO IP plan.
 */
public class ComputeStandardIP extends PnmEvent
{
	public ComputeStandardIP(String name, Object[] state)
	{
		super(name, state);
	}

	public void handleEvent()
	{
		// This is a static field, so it holds for the whole program until ResetDNSServer sets it
		// back to 0.
		IPPlan.modeOfIPCalculation = 1;
	}
}
