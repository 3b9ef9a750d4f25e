package swdl.Gui.Multisite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static swdl.TestSupport.clickMenu;
import static swdl.TestSupport.newTab;
import static swdl.TestSupport.onEdt;
import static swdl.TestSupport.waitFor;
import static swdl.TestSupport.waitForDialog;

import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import swdl.TestSupport;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.ActionMenuMode;

/**
 * Connecting a tab to a site: SiteSWDL Connect, BuildSiteSystem, RSBuilderManager, the site builders, SiteStateDB.
 */
public class SiteConnectionTest
{
	private SiteStateDB m_db = SiteStateDB.getInstance();

	@BeforeClass
	public static void devices()
	{
		TestSupport.startDevices();
	}

	@After
	public void closeDialogs()
	{
		TestSupport.closeDialogs();
	}

	/**
	 * type is the combo index. 0 is Simulcast, 1 is IR and 2 is HPD in the tests below.
	 */
	static void connect(MultisiteAdapter adapter, int type, int zone, int site, int subsite)
	{
		SiteSWDL tab = adapter.getSiteMode();
		onEdt(() -> {
			tab.m_cbType.setSelectedIndex(type);
			tab.m_spZone.setValue(zone);
			tab.m_spSite.setValue(site);
			tab.m_spSubsite.setValue(subsite);
			tab.m_btnConnect.doClick();
		});
	}

	static void select(MultisiteAdapter adapter)
	{
		onEdt(() -> MultisiteManager.getMultisiteManager().m_tabs.setSelectedComponent(adapter.getGuiMode()));
	}

	/**
	 * One line per node in preorder, using each node's toString. The root is "Devices".
	 */
	static String tree(MultisiteAdapter adapter)
	{
		StringBuilder text = new StringBuilder();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) adapter.getTreeController().getModel().getRoot();
		for (Enumeration<?> nodes = root.preorderEnumeration(); nodes.hasMoreElements();)
			text.append(nodes.nextElement()).append('\n');
		return text.toString();
	}

	@Test
	public void connectsSimulcastSiteOnceAndRemovesItsAstroTacSubsites()
	{
		MultisiteAdapter tab = newTab(SubSystemType.SIMULCAST);
		assertEquals(ActionMenuMode.DISCONNECTED, tab.getGuiMode().getActionMenuMode());
		connect(tab, 0, 1, 1, 0);
		waitFor(tab::isConnected, "the Simulcast site");
		assertEquals(ActionMenuMode.SITE_CONNECTED, tab.getGuiMode().getActionMenuMode());
		assertEquals(3, m_db.getSite(1, 1, -1).getAllLans().size());
		// The 7 devices include one that was not contacted. It is listed under failed-to-contact
		// and logged.
		assertEquals(7, tab.getDevices().size());
		assertEquals(Arrays.asList("127.0.1.99"), m_db.getSite(1, 1, -1).getFailedToContact());
		assertEquals(Arrays.asList("Failed to contact Base Radio at 127.0.1.99"), m_db.getLogsContainer("zone1.site1.subsite-1").getLogs());
		assertTrue(tree(tab).contains("Base Radio 127.0.1.99 - [Not Contacted]"));
		assertTrue(tree(tab).contains("Comparator 127.0.1.21 R01.00.00 [Transfer IDLE, Install IDLE]"));
		assertFalse(tab.getGuiMode().m_btnStartOperation.isEnabled());

		MultisiteAdapter second = newTab(SubSystemType.SIMULCAST);
		connect(second, 0, 1, 1, 0);
		// A site already connected or connecting in one tab is refused in another, and the first
		// connection stays.
		waitForDialog("Zone 1 Site 1 is already connected or connecting in another tab.");
		waitFor(() -> second.getGuiMode().m_btnConnect.isEnabled(), "the refused tab to reset");
		assertTrue(m_db.isSiteConnected(1, 1, -1));

		select(tab);
		clickMenu("Action", "Remove All ASTRO-TAC Subsites", true);
		assertEquals(6, tab.getDevices().size());
		assertFalse(tree(tab).contains("127.0.1.31"));

		onEdt(tab.getGuiMode().m_btnDisconnect::doClick);
		// Disconnect drops the site and the operation ids of its devices.
		assertNull(m_db.getSite(1, 1, -1));
		assertNull(m_db.getOperationId("127.0.1.11"));
		assertEquals(ActionMenuMode.DISCONNECTED, tab.getGuiMode().getActionMenuMode());
		assertEquals("Devices\n", tree(tab));
	}

	@Test
	public void connectsIrSiteAndHpdSiteUnderItsSubsite()
	{
		MultisiteAdapter ir = newTab(SubSystemType.SIMULCAST);
		// The IR site is stored with subsite -1, while the HPD site keeps its subsite 1.
		connect(ir, 1, 1, 2, 0);
		waitFor(ir::isConnected, "the IR site");
		assertEquals(4, m_db.getSite(1, 2, -1).getAllLans().get("1").getAllDevices().size());
		MultisiteAdapter hpd = newTab(SubSystemType.SIMULCAST);
		connect(hpd, 2, 1, 3, 1);
		waitFor(hpd::isConnected, "the HPD site");
		assertEquals(3, m_db.getSite(1, 3, 1).getAllLans().get("1").getAllDevices().size());
		onEdt(ir.getGuiMode().m_btnDisconnect::doClick);
		onEdt(hpd.getGuiMode().m_btnDisconnect::doClick);
		assertFalse(m_db.isAnySiteConnected());
	}

	@Test
	public void refusesSitesThatAreNotNamedOrDoNotAnswer()
	{
		MultisiteAdapter tab = newTab(SubSystemType.SIMULCAST);
		// Site 5 has no named site controllers. Site 4 is named but does not answer. Neither may
		// leave a connection in progress.
		connect(tab, 0, 1, 5, 0);
		waitForDialog("No site controllers were found when determining the subsystem type!");
		waitFor(() -> tab.getGuiMode().m_btnConnect.isEnabled(), "the tab to reset");
		TestSupport.closeDialogs();
		connect(tab, 0, 1, 4, 0);
		waitForDialog("Cannot connect to Zone 1 Site 4: its site controllers do not answer.");
		waitFor(() -> tab.getGuiMode().m_btnConnect.isEnabled(), "the tab to reset");
		assertFalse(m_db.isSiteConnectionInProgress(1, 4, -1));
		assertFalse(m_db.isAnySiteConnectionInProgress());
	}

	@Test
	public void refusesSiteWhoseControllerIsConnectedAsSingleDevice()
	{
		MultisiteAdapter single = newTab(SubSystemType.SS_SWDLSITE);
		onEdt(() -> {
			// The site controller is held by a single-device tab, which blocks connecting its
			// site.
			single.getSingleMode().m_tfIpAddress.setText("127.0.1.1");
			single.getGuiMode().m_btnConnect.doClick();
		});
		waitFor(single::isConnected, "the single device");
		MultisiteAdapter site = newTab(SubSystemType.SIMULCAST);
		connect(site, 0, 1, 1, 0);
		waitForDialog("Already connected to 127.0.1.1 in single device mode. Please disconnect from 127.0.1.1 first.");
		assertFalse(m_db.isSiteConnected(1, 1, -1));
		onEdt(single.getGuiMode().m_btnDisconnect::doClick);
		assertFalse(m_db.isSingleDeviceConnected("127.0.1.1"));
	}
}
