/*
 * Builds the Action menu of the main window and turns its clicks into work for the multisite tab
 * that was selected when the menu was last opened. Three radio items pick how IP addresses are
 * obtained and send the matching event to the listener stored by addListener. Other items act
 * directly on the selected tab's adapter or on its site-state manager. Each time the menu opens,
 * menuSelected records that tab's operation id, switches the enabled items to the tab's
 * ActionMenuMode and sets the override check box from SiteStateDB. Labels not handled here go to
 * the superclass.
 */
package swdl.Gui;

import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import pnm.util.PnmActiveObject;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.ComputeStandardIP;
import swdl.Bridge.events.DiscoverSNMP;
import swdl.Bridge.events.EventManager;
import swdl.Bridge.events.LoadDNS;
import swdl.Bridge.events.ResetDNSServer;
import swdl.Bridge.events.UseSNMPV1;
import swdl.Gui.Multisite.GuiSWDLMode;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.Gui.Multisite.StartChangeVlan;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.Util.ActionMenuMode;
import swdl.Util.IPPlan;
import swdl.Util.SwdlConstants;

public class SwdlCentMenu extends SwdlDownloadMenu implements SwdlConstants, ItemListener, MenuListener
{
	private static final long serialVersionUID = -6605919151577922675L;
	public JRadioButtonMenuItem m_actionResetDNS;
	public JRadioButtonMenuItem m_actionLoad;
	public JRadioButtonMenuItem m_actionStandard;
	public JCheckBoxMenuItem m_useSNMPv1;
	protected JCheckBoxMenuItem overrideRestriction;

	/**
	 * Last of Use Standard IPs or Use DNS Server that the user chose; Load DNS File is never
	 * stored, so this can be put back after a load.
	 */
	private JRadioButtonMenuItem m_action_currentlySelected;
	private JMenuItem m_changeVlan;
	private JMenuItem m_getVersion;
  private JMenuItem m_viewErrors;
	private JMenuItem m_expandAll;
	private JMenuItem m_collapseAll;
	private JMenuItem m_clearMessageBox;
	private JMenuItem m_removeAstroTacSubsites;
	
	private ActionMenuMode actionMenuMode;
	/**
	 * Operation id of the tab selected when the menu last opened; the item handlers use it, so it
	 * is stale until the menu is opened again.
	 */
	private Integer operationId;

	public SwdlCentMenu(JFrame parFrame)
	{
		super(parFrame);
	}

	protected void createMenus()
	{
		super.createMenus();
		ButtonGroup bg = new ButtonGroup();
		m_actionLoad = new JRadioButtonMenuItem("Load DNS File");
		bg.add(m_actionLoad);
		m_actionStandard = new JRadioButtonMenuItem("Use Standard ASTRO IPs");
		bg.add(m_actionStandard);
		m_actionResetDNS = new JRadioButtonMenuItem("Use DNS Server");
		m_actionResetDNS.setSelected(true);
		// Use DNS Server starts selected, so it is also the first choice restored after Load DNS
		// File.
		m_action_currentlySelected = m_actionResetDNS;
		bg.add(m_actionResetDNS);
		
		m_useSNMPv1 = new JCheckBoxMenuItem("Use Only SNMPv1");

		overrideRestriction = new JCheckBoxMenuItem("Override Restriction");
		m_changeVlan = new JMenuItem("Change VLAN");
    m_getVersion = new JMenuItem("Get Version");
    m_viewErrors = new JMenuItem("View Errors");
		m_expandAll = new JMenuItem("Expand All");
		m_collapseAll = new JMenuItem("Collapse All");
		m_clearMessageBox = new JMenuItem("Clear Message Box");
		m_removeAstroTacSubsites = new JMenuItem("Remove All ASTRO-TAC Subsites");

		// Clears the superclass's Action menu, dropping its Clean Log Files item, so only the
		// items added below appear.
		m_actionMenu.removeAll();
		m_actionMenu.add(m_actionLoad);
		m_actionMenu.add(m_actionStandard);
		m_actionMenu.add(m_actionResetDNS);
		m_actionMenu.addSeparator();

		m_actionMenu.add(m_changeVlan);
		m_actionMenu.addSeparator();
		m_actionMenu.add(m_getVersion);
		m_actionMenu.addSeparator();
		m_actionMenu.add(m_viewErrors);
		
		m_actionMenu.addSeparator();
		m_actionMenu.add(m_clearMessageBox);
		m_actionMenu.addSeparator();
		m_actionMenu.add(m_expandAll);
		m_actionMenu.add(m_collapseAll);

		m_actionMenu.addSeparator();
		m_actionMenu.add(m_useSNMPv1);
		m_actionMenu.addSeparator();
		m_actionMenu.add(overrideRestriction);
		m_actionMenu.addSeparator();
		m_actionMenu.add(m_removeAstroTacSubsites);

		// Items start disabled; menuSelected enables those listed by the selected tab's
		// ActionMenuMode.
		overrideRestriction.setEnabled(false);
		m_changeVlan.setEnabled(false);
		m_getVersion.setEnabled(false);
    m_viewErrors.setEnabled(false);
		m_expandAll.setEnabled(false);
		m_collapseAll.setEnabled(false);
		m_clearMessageBox.setEnabled(false);
		m_removeAstroTacSubsites.setEnabled(false);
	}

	public void addListener(PnmActiveObject listener, Object[] attr)
	{
		super.addListener(listener, attr);
		m_actionLoad.addActionListener(this);
		m_actionStandard.addActionListener(this);
		m_actionResetDNS.addActionListener(this);
		m_changeVlan.addActionListener(this);
		m_getVersion.addActionListener(this);
    m_viewErrors.addActionListener(this);
		m_clearMessageBox.addActionListener(this);
		m_expandAll.addActionListener(this);
		m_collapseAll.addActionListener(this);
		overrideRestriction.addActionListener(this);
		// The SNMPv1 check box uses an item listener, not an action listener, so both checking and
		// unchecking reach itemStateChanged.
		m_useSNMPv1.addItemListener(this);
		m_removeAstroTacSubsites.addActionListener(this);
		m_actionMenu.addMenuListener(this);
	}

	public void enableMenuItem(String item, boolean enable)
	{
		// Labels must match the text given in createMenus exactly, because ActionMenuMode lists
		// items by label; any unmatched label goes to the superclass.
		if (item.equals("Change VLAN"))
		{	m_changeVlan.setEnabled(enable);	}
		else if (item.equals("Clear Message Box"))
		{	m_clearMessageBox.setEnabled(enable);	}
		else if (item.equals("Collapse All"))
		{	m_collapseAll.setEnabled(enable);	}
		else if (item.equals("Expand All"))
		{	m_expandAll.setEnabled(enable);	}
		else if (item.equals("View Errors"))
		{	m_viewErrors.setEnabled(enable);	}
    else if (item.equals("Get Version"))
    {	m_getVersion.setEnabled(enable);	}
		else if (item.equals("Load DNS File"))
		{	m_actionLoad.setEnabled(enable);	}
		else if (item.equals("Use Standard ASTRO IPs"))
		{	m_actionStandard.setEnabled(enable);	}
		else if (item.equals("Use DNS Server"))
		{	m_actionResetDNS.setEnabled(enable);	}
		else if (item.equals("Use Only SNMPv1"))
		{	m_useSNMPv1.setEnabled(enable);	}
		else if (item.equals("Override Restriction"))
		{	overrideRestriction.setEnabled(enable);	}
		else if (item.equals("Remove All ASTRO-TAC Subsites"))
		{	m_removeAstroTacSubsites.setEnabled(enable);	}
		else
		{	super.enableMenuItem(item, enable);	}
	}

	public void actionPerformed(ActionEvent ev)
	{
		Object obj = ev.getSource();

		if (obj == m_actionLoad)
		{
			// After LoadDNS is sent, unless IPPlan.modeOfIPCalculation is 2 the previous radio
			// choice is selected again and its event resent; for example, if Use DNS Server was
			// last chosen, it is reselected and ResetDNSServer is sent.
			PnmEventDistributor.generateEvent(new LoadDNS("LoadDNS", m_attr), m_listener);
			if (IPPlan.modeOfIPCalculation != 2)
			{
				m_action_currentlySelected.setSelected(true);
				if (m_action_currentlySelected == m_actionStandard)
					PnmEventDistributor.generateEvent(new ComputeStandardIP("ComputeStandardIP", m_attr), m_listener);
				else if (m_action_currentlySelected == m_actionResetDNS)
					PnmEventDistributor.generateEvent(new ResetDNSServer("ResetDNSServer", m_attr), m_listener);
			}
		}
		else if (obj == m_actionStandard )
		{
			PnmEventDistributor.generateEvent(new ComputeStandardIP("ComputeStandardIP", m_attr), m_listener);
			// Only these two choices are remembered, so a later Load DNS File can return to them.
			m_action_currentlySelected = m_actionStandard;
		}
		else if (obj == m_actionResetDNS)
		{
			PnmEventDistributor.generateEvent(new ResetDNSServer("ResetDNSServer", m_attr), m_listener);
			m_action_currentlySelected = m_actionResetDNS;
		}
		else if (obj == m_expandAll)
		{
			// The adapter is looked up by the stored operationId, so the action applies to the tab
			// chosen when the menu opened.
			MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getGuiMode().expandTreeInSelectedTab();
		}
		else if (obj == m_collapseAll)
		{
			MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getGuiMode().collapseTreeInSelectedTab();
		}
		else if (obj == m_changeVlan)
		{
			MultisiteAdapterFactory.getMultiSiteAdapter(operationId).handleStartOperation(new StartChangeVlan());
		}
		else if (obj == m_getVersion)
		{
			// Version and error requests are events sent to that operation's site-state manager,
			// not to the menu's listener.
			PnmEventDistributor.generateEvent(EventManager.createEvent("GetVersionButton", new Object[]{operationId}),
																				SiteStateMgrFactory.getSiteStateMgr(operationId));
		}
    else if (obj == m_viewErrors)
    {
      PnmEventDistributor.generateEvent(EventManager.createEvent("ViewErrorsButton", new Object[]{operationId}),
                                        SiteStateMgrFactory.getSiteStateMgr(operationId));
    }
		else if (obj == m_clearMessageBox)
		{
			MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getGuiMode().clearMessageBox();
		}
		else if (obj == m_removeAstroTacSubsites)
		{
			MultisiteAdapterFactory.getMultiSiteAdapter(operationId).handleRemoveAstroTacSubsites();
		}
		else if (obj == overrideRestriction)
		{
			// The check box has already toggled when this runs, so isSelected gives the new state.
			if(overrideRestriction.isSelected())
			{
				String warning = "Override restriction: Operation may FAIL!\n          Do you want to continue?";
	      MultisiteManager multisiteManager = MultisiteManager.getMultisiteManager();
				// Only a Yes answer stores the override for the system; any other answer unchecks
				// the box and stores nothing.
				if (JOptionPane.showConfirmDialog(multisiteManager,  warning ,"Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) 
																										== JOptionPane.YES_OPTION)
					SiteStateDB.getInstance().setOverrideRestrictionSelected(MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getSWDLMode().getSystemIdentificator(), true);
				else
					overrideRestriction.setSelected(false);
			}
			else
				SiteStateDB.getInstance().setOverrideRestrictionSelected(MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getSWDLMode().getSystemIdentificator(), false);

			// Runs after either branch so the start button follows the new override state.
			MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getSiteMode().enableBtnStartOperation(); 
		}
		else
			super.actionPerformed(ev);
	}

	public void itemStateChanged(ItemEvent e)
	{
		ItemSelectable itemSel = e.getItemSelectable();

		if (itemSel == m_useSNMPv1)
		{
			// Unchecking sends DiscoverSNMP and checking sends UseSNMPV1; a programmatic
			// setSelected would fire this as well.
			if (e.getStateChange() == ItemEvent.DESELECTED)
				PnmEventDistributor.generateEvent(new DiscoverSNMP("DiscoverSNMP", m_attr), m_listener);
			else
				PnmEventDistributor.generateEvent(new UseSNMPV1("UseSNMPV1", m_attr), m_listener);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
	 */
	public void menuCanceled(MenuEvent arg0)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
	 */
	public void menuDeselected(MenuEvent arg0)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
	 */
	public void menuSelected(MenuEvent arg0)
	{
		// Reads the tab again on each opening, so the items follow the tab that is selected now.
		operationId = MultisiteManager.getMultisiteManager().getSelectedTabOperationId();
		if (operationId != null)
		{
			ActionMenuMode tmpActionMenuMode = MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getGuiMode().getActionMenuMode();
			// Items of the old mode are disabled before the mode is replaced, then those of the
			// new mode enabled; reversing the order would leave the old mode's items enabled. A
			// null or unchanged mode leaves the items as they are.
			if ((tmpActionMenuMode != null) && (!tmpActionMenuMode.equals(actionMenuMode)))
			{
				setMenuItemsEnabled(false);
				actionMenuMode = tmpActionMenuMode;
	  		setMenuItemsEnabled(true);
			}
			setOverrideRestrictionMenuProperties();
		}
		else
		{
			// With no selected tab, the items of the last mode are disabled, but actionMenuMode
			// itself is kept.
			setMenuItemsEnabled(false);
		}
	}

	/**
	 * Needs a non-null operationId, since it looks up the adapter for that tab.
	 */
	protected void setOverrideRestrictionMenuProperties()
	{
		GuiSWDLMode guiMode = MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getGuiMode();

		/* Reset the check box, then enable and select it according to the
			* state stored for the selected system.
			*/
		overrideRestriction.setEnabled(false);
		// Cleared first so a system that does not allow the override never shows it enabled or
		// checked from an earlier tab.
		overrideRestriction.setSelected(false);

		if (SiteStateDB.getInstance().isOverrideRestrictionAllowed(guiMode.getSystemIdentificator()))
		{
			overrideRestriction.setEnabled(true);

			// Checked only when the system allows the override and has it stored as selected.
			if (SiteStateDB.getInstance().isOverrideRestrictionSelected(guiMode.getSystemIdentificator()))
				overrideRestriction.setSelected(true);
		}
	}

	private void setMenuItemsEnabled(boolean isEnable)
	{
		// Does nothing before a mode has been set.
		if (actionMenuMode != null)
		{
			String[] enabledMenuItems = actionMenuMode.getEnabledMenuItems();
			for (String menuItem : enabledMenuItems)
			{
				enableMenuItem(menuItem, isEnable);
			}
		}
	}
}
