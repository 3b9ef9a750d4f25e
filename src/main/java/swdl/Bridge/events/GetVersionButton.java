/*
 * Reads the software version of each device in the tab whose operation id is state[0] over SNMP.
 * Each result is reported in that tab's message box.
 */
package swdl.Bridge.events;

import pnm.util.PnmEvent;
import pnm.util.PnmSnmp;

import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.Device;
import swdl.SystemComponents.DeviceType;
import swdl.Util.SwdlConstants;

/**
 * @brief: Reads the running version of each device of a tab (state[0] = operation id).
 */
public class GetVersionButton extends PnmEvent
{
	public GetVersionButton(String name, Object[] state)
	{
		super(name, state);
	}

	public void handleEvent()
	{
		MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter((Integer) getState()[0]);
		for (Device device : adapter.getDevices())
		{
			String version = PnmSnmp.get(device.getIpAddress(), SwdlConstants.OID_SW_VERSION);
			// A null from PnmSnmp.get (no answer or no value) leaves the stored version as it was,
			// and the message says no answer.
			if (version != null)
				device.setVersion(version);
			adapter.getGuiMode().appendMessage(DeviceType.instance(device.getProdId()).getDisplayName() + " "
					+ device.getIpAddress() + ": " + (version == null ? "no answer" : version));
		}
		// The tree is refreshed once, after all devices are read, so it shows the new versions.
		adapter.getTreeController().refresh();
	}
}
