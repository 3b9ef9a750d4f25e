/*
 * A tab for an ASTRO site: a type combo and three spinners name the site, getSubsystemIdentifier
 * turns their current selections into a SubsystemIdentifier, and getSystemIdentificator turns that
 * into the key under which SiteStateDB keeps the site.
 */
package swdl.Gui.Multisite;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.SubSystemType;

/**
 * @brief: A tab that connects to an ASTRO site by its type, zone, site and subsite.
 */
public class SiteSWDL extends GuiSWDLMode
{
	private static final long serialVersionUID = -1949385427130568127L;
	/**
	 * Indexed by the combo's selected index, so its order must match the combo labels: index 0
	 * Simulcast, 1 Repeater Site, 2 HPD Site.
	 */
	private static final SubSystemType[] TYPES = { SubSystemType.SIMULCAST, SubSystemType.IRSITE, SubSystemType.HPDSITE };

	JComboBox<String> m_cbType = new JComboBox<String>(new String[] { "Simulcast", "Repeater Site", "HPD Site" });
	JSpinner m_spZone = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
	JSpinner m_spSite = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
	/**
	 * Zone and site run from 1 to 999 and start at 1; only the subsite may be 0.
	 */
	JSpinner m_spSubsite = new JSpinner(new SpinnerNumberModel(0, 0, 999, 1));

	public SiteSWDL(MultisiteAdapter adapter)
	{
		super(adapter);
		m_connectPanel.add(new JLabel("Type:"));
		m_connectPanel.add(m_cbType);
		m_connectPanel.add(new JLabel("Zone:"));
		m_connectPanel.add(m_spZone);
		m_connectPanel.add(new JLabel("Site:"));
		m_connectPanel.add(m_spSite);
		m_connectPanel.add(new JLabel("Subsite:"));
		m_connectPanel.add(m_spSubsite);
		addConnectButtons();
	}

	/** @return the site that the fields name */
	public SubsystemIdentifier getSubsystemIdentifier()
	{
		// The casts hold because each spinner model was built from int bounds and so holds Integer
		// values.
		return new SubsystemIdentifier(TYPES[m_cbType.getSelectedIndex()], (Integer) m_spZone.getValue(),
				(Integer) m_spSite.getValue(), (Integer) m_spSubsite.getValue());
	}

	/** @return the site key; Simulcast and IR sites are kept with subsite -1 */
	public String getSystemIdentificator()
	{
		SubsystemIdentifier id = getSubsystemIdentifier();
		// Only an HPD site keeps its subsite in the key; for example, a Simulcast site in zone 2,
		// site 5 gives the same key with subsite 3 as with subsite 0, since -1 is passed for both.
		return SiteStateDB.getInstance().createSiteKey(id.getZoneId(), id.getSiteId(),
				id.getSubsystemType() == SubSystemType.HPDSITE ? id.getSubsiteId() : -1);
	}

	protected void setFieldsEnabled(boolean enabled)
	{
		m_cbType.setEnabled(enabled);
		m_spZone.setEnabled(enabled);
		m_spSite.setEnabled(enabled);
		m_spSubsite.setEnabled(enabled);
	}
}
