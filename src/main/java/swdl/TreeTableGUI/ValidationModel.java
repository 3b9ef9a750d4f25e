/*
 * A tree model rebuilt whole from a list of LANs: each LAN becomes a child of the root, labelled
 * with its id and an ASTRO-TAC mark, with one child per device in the LAN's insertion order.
 */
package swdl.TreeTableGUI;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import swdl.SiteStateDB.Device;
import swdl.SiteStateDB.Lan;
import swdl.SystemComponents.DeviceType;

/**
 * @brief: The tree of a tab: root, its LANs, and a "type ip version [status]" node per device.
 */
public class ValidationModel extends DefaultTreeModel
{
	private static final long serialVersionUID = -6390262475066442312L;

	public ValidationModel()
	{
		super(new DefaultMutableTreeNode("Devices"));
	}

	/** @brief: rebuilds the tree from the LANs */
	public void update(List<Lan> lans)
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
		root.removeAllChildren();
		for (Lan lan : lans)
		{
			DefaultMutableTreeNode lanNode = new DefaultMutableTreeNode("LAN " + lan.getInstanceId() + (lan.isAstroTac() ? " (ASTRO-TAC)" : ""));
			for (Device device : lan.getAllDevices().values())
				lanNode.add(new DefaultMutableTreeNode(describe(device)));
			root.add(lanNode);
		}
		// Needed because the nodes were changed directly rather than through the model, so views
		// would not otherwise learn that the tree changed.
		reload();
	}

	private static String describe(Device device)
	{
		DeviceType type = DeviceType.instance(device.getProdId());
		// For example, a Base Radio with version 1.2 and idle statuses reads "Base Radio IP 1.2
		// [Transfer IDLE, Install IDLE]", a device with no version ends in "- [Not Contacted]",
		// and an unknown type 9 shows as "Type 9".
		String status = device.getVersion() == null ? "Not Contacted"
				: "Transfer " + device.getTransferStatus().getState() + ", Install " + device.getInstallStatus().getState();
		return (type == null ? "Type " + device.getProdId() : type.getDisplayName()) + " " + device.getIpAddress() + " "
				+ (device.getVersion() == null ? "-" : device.getVersion()) + " [" + status + "]";
	}
}
