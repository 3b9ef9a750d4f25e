/*
 * Each tab state lists the Action menu labels it enables as plain text; the getter returns the
 * array itself, so changing it changes that state for every caller.
 */
package swdl.Util;

/**
 * @brief: The Action menu items that each state of a tab enables.
 */
public enum ActionMenuMode
{
	DISCONNECTED("Load DNS File", "Use Standard ASTRO IPs", "Use DNS Server", "Use Only SNMPv1", "Clear Message Box"),
	SITE_CONNECTED("Change VLAN", "Get Version", "View Errors", "Clear Message Box", "Expand All", "Collapse All",
			"Remove All ASTRO-TAC Subsites"),
	SINGLE_CONNECTED("Get Version", "View Errors", "Clear Message Box", "Expand All", "Collapse All"),
	OPERATION_RUNNING("View Errors", "Clear Message Box", "Expand All", "Collapse All");

	private String[] m_enabledMenuItems;

	ActionMenuMode(String... enabledMenuItems)
	{
		m_enabledMenuItems = enabledMenuItems;
	}

	public String[] getEnabledMenuItems()
	{
		return m_enabledMenuItems;
	}
}
