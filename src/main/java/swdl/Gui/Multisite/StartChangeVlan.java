/*
 * Flips the split-VLAN flag that SiteStateDB holds for the tab's site key, then sets the matching
 * VLAN value over SNMP on each device that has a version, reporting each failed set and ending
 * with a message in the tab.
 */
package swdl.Gui.Multisite;

import pnm.util.PnmSnmp;

import swdl.ProgressLogs.GenerateChangeVlanLog;
import swdl.ProgressLogs.GenerateOperationLogIF;
import swdl.SiteStateDB.Device;
import swdl.SiteStateDB.SiteStateDB;
import swdl.Util.SwdlConstants;

/**
 * @brief: Toggles the split VLAN of the connected site and sets it on each contacted device.
 */
public class StartChangeVlan extends StartOperation
{
	public GenerateOperationLogIF getOperationLog()
	{
		return new GenerateChangeVlanLog();
	}

	public void execute(MultisiteAdapter adapter)
	{
		String siteKey = adapter.getSWDLMode().getSystemIdentificator();
		// The stored flag is flipped before any device is set, so it records the new mode even
		// when some SNMP sets fail.
		boolean split = !SiteStateDB.getInstance().isSplitVlan(siteKey);
		SiteStateDB.getInstance().setSplitVlan(siteKey, split);
		int vlan = split ? SwdlConstants.VLAN_SPLIT : SwdlConstants.VLAN_NORMAL;
		for (Device device : adapter.getDevices())
		{
			if (device.getVersion() != null && !PnmSnmp.set(device.getIpAddress(), SwdlConstants.OID_VLAN, vlan))
				reportFailure(adapter, "Change VLAN failed on " + device.getIpAddress());
		}
		adapter.getGuiMode().appendMessage("VLAN of " + siteKey + " set to " + (split ? "split" : "normal"));
	}
}
