/*
 * Runs operations on a tab that is connected once, for the whole class, to the Simulcast site of
 * zone 1, site 1. It checks the GUI state, the device versions read back over SNMP, the site
 * statuses in SiteStateDB and the per-operation log files. start drives one operation from the
 * tab's controls and blocks until it ends. log polls the logs folder for the file of that
 * operation id.
 */
package swdl.Gui.Multisite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static swdl.TestSupport.button;
import static swdl.TestSupport.clickMenu;
import static swdl.TestSupport.isActionEnabled;
import static swdl.TestSupport.onEdt;
import static swdl.TestSupport.waitFor;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pnm.util.PnmSnmp;

import swdl.TestSupport;
import swdl.Gui.SwdlVersionField;
import swdl.ProgressLogs.GenerateOperationLogIF;
import swdl.SiteStateDB.Device;
import swdl.SiteStateDB.OperationStatus.State;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SwdlConstants;

/**
 * The operations of a tab connected to the stand-in's Simulcast site, and their logs.
 */
public class OperationsTest
{
	/**
	 * Key of that site in the format createSiteKey produces, with subsite -1.
	 */
	private static final String SITE = "zone1.site1.subsite-1";
	private static MultisiteAdapter c_tab;
	private static Integer c_opId;
	private SiteStateDB m_db = SiteStateDB.getInstance();

	@BeforeClass
	public static void connect()
	{
		TestSupport.startDevices();
		c_tab = TestSupport.newTab(SubSystemType.SIMULCAST);
		c_opId = MultisiteManager.getMultisiteManager().getSelectedTabOperationId();
		SiteConnectionTest.connect(c_tab, 0, 1, 1, 0);
		waitFor(c_tab::isConnected, "the Simulcast site");
	}

	@AfterClass
	public static void disconnect()
	{
		onEdt(c_tab.getGuiMode().m_btnDisconnect::doClick);
	}

	@After
	public void closeDialogs()
	{
		TestSupport.closeDialogs();
	}

	private void start(String choice, String baseRadioVersion, int concurrentInstalls)
	{
		// Selecting the override first lets Start Operation be enabled without the restriction.
		// Only fields of device type 2 get the version; the other fields are emptied.
		m_db.setOverrideRestrictionSelected(SITE, true);
		SiteConnectionTest.select(c_tab);
		onEdt(() -> {
			GuiSWDLMode tab = c_tab.getGuiMode();
			button(tab, choice).doClick();
			for (SwdlVersionField field : tab.m_versionFields)
				field.setText(field.getDeviceType().getDeviceType() == 2 ? baseRadioVersion : "");
			tab.m_spinConcurrentInstalls.setValue(concurrentInstalls);
			tab.enableBtnStartOperation();
			tab.m_btnStartOperation.doClick();
		});
		// Blocks until the tab reports no operation running, so callers read finished results.
		waitFor(() -> !c_tab.isOperationRunning(), "the operation");
	}

	private static String log(String text)
	{
		String[] content = { "" };
		waitFor(() -> {
			// Files named Operation_<id>- are read in listing order, and the last one read is the
			// one checked; polling goes on until it holds the text.
			for (File file : new File("logs").listFiles((dir, name) -> name.startsWith("Operation_" + c_opId + "-")))
				content[0] = TestSupport.read(file);
			return content[0].contains(text);
		}, "the operation log to say " + text);
		return content[0];
	}

	@Test
	public void overrideRestrictionAsksFirstThenEnablesStartOperation()
	{
		m_db.setOverrideRestrictionSelected(SITE, false);
		SiteConnectionTest.select(c_tab);
		// Without the override selected, Start Operation stays disabled even after enablement is
		// re-evaluated.
		onEdt(c_tab.getGuiMode()::enableBtnStartOperation);
		assertFalse(c_tab.getGuiMode().m_btnStartOperation.isEnabled());
		clickMenu("Action", "Override Restriction", false);
		TestSupport.answerDialog("Override restriction: Operation may FAIL!", JOptionPane.NO_OPTION);
		waitFor(() -> true, "the answer");
		assertFalse(m_db.isOverrideRestrictionSelected(SITE));
		assertFalse(c_tab.getGuiMode().m_btnStartOperation.isEnabled());
		clickMenu("Action", "Override Restriction", false);
		TestSupport.answerDialog("Override restriction: Operation may FAIL!", JOptionPane.YES_OPTION);
		waitFor(c_tab.getGuiMode().m_btnStartOperation::isEnabled, "Start Operation");
	}

	@Test
	public void transferThenInstallChangesTheVersionOfThoseDevicesOnly()
	{
		start("Transfer", "R03.00.00", 1);
		String log = log("Operation Type: Transfer\n");
		assertTrue(log.contains("Base Radio: R03.00.00\n"));
		assertTrue(log.contains("Operation ID: " + c_opId + "\n"));
		assertTrue(log.contains("Devices\n  LAN 1\n    Multisite Controller 127.0.1.1 R01.00.00 [Transfer IDLE, Install IDLE]\n"));
		assertTrue(log.contains("OPERATION_STARTED: "));
		// The install uses the same version the transfer staged.
		start("Install", "R03.00.00", 1);
		log("Operation Type: Install\nNumber of concurrent channels install (multichannel): 1\n");
		clickMenu("Action", "Get Version", true);
		for (Device device : c_tab.getDevices())
		{
			// Devices with no version read are skipped; type 2 must carry the new version, and
			// every other device keeps R01.00.00.
			if (device.getVersion() != null)
				assertEquals(device.getIpAddress(), device.getProdId() == 2 ? "R03.00.00" : "R01.00.00", device.getVersion());
		}
	}

	@Test
	public void transferAndInstallTogetherWithTwoConcurrentInstalls()
	{
		start("Transfer and Install", "R04.00.00", 2);
		log("Operation Type: Transfer and Install\n");
		// Versions are read from the devices themselves through the software-version OID, not from
		// the tab.
		for (String ip : new String[] { "127.0.1.11", "127.0.1.12", "127.0.1.31" })
			assertEquals("R04.00.00", PnmSnmp.get(ip, SwdlConstants.OID_SW_VERSION));
		assertEquals(State.SUCCESS, m_db.getSite(1, 1, -1).getTotalInstallStatus().getState());
	}

	@Test
	public void installOfVersionNeverTransferredFailsAndIsListed()
	{
		// R09.99.99 was never transferred, and the install OID takes only transferred versions, so
		// the site's total install state ends as FAILURE.
		start("Install", "R09.99.99", 1);
		assertEquals(State.FAILURE, m_db.getSite(1, 1, -1).getTotalInstallStatus().getState());
		assertTrue(m_db.getLogsContainer(SITE).getLogs().contains("Install of R09.99.99 on 127.0.1.11 failed"));
		clickMenu("Action", "View Errors", true);
		TestSupport.waitForDialog("Install of R09.99.99 on 127.0.1.12 failed");
	}

	@Test
	public void changeVlanTogglesTheSplitVlanOfTheSite()
	{
		boolean split = m_db.isSplitVlan(SITE);
		SiteConnectionTest.select(c_tab);
		clickMenu("Action", "Change VLAN", true);
		waitFor(() -> !c_tab.isOperationRunning(), "Change VLAN");
		assertEquals(!split, m_db.isSplitVlan(SITE));
		// OID_VLAN reads 1 for normal and 2 for split. If the site was not split, the first toggle
		// makes it split and the device reads 2; the second toggle brings it back to 1.
		assertEquals(split ? "1" : "2", PnmSnmp.get("127.0.1.21", SwdlConstants.OID_VLAN));
		clickMenu("Action", "Change VLAN", true);
		waitFor(() -> !c_tab.isOperationRunning(), "Change VLAN");
		assertEquals(split ? "2" : "1", PnmSnmp.get("127.0.1.21", SwdlConstants.OID_VLAN));
		log("Operation Type: Change VLAN\n");
	}

	@Test
	public void actionMenuFollowsTheTabStateAndActsOnItsTab()
	{
		SiteConnectionTest.select(c_tab);
		assertTrue(isActionEnabled("Change VLAN"));
		CountDownLatch release = new CountDownLatch(1);
		// The operation's execute blocks on the latch and holds the tab in its running state while
		// the menu is checked; its log generator does nothing.
		onEdt(() -> c_tab.handleStartOperation(new StartOperation()
		{
			public GenerateOperationLogIF getOperationLog()
			{
				return operationId -> { };
			}

			public void execute(MultisiteAdapter adapter)
			{
				try
				{
					release.await();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}
		}));
		assertFalse(isActionEnabled("Change VLAN"));
		assertTrue(isActionEnabled("View Errors"));
		assertFalse(c_tab.getGuiMode().m_btnStartOperation.isEnabled());
		// Releasing the latch lets execute return, so the operation can end.
		release.countDown();
		waitFor(() -> !c_tab.isOperationRunning(), "the operation");

		clickMenu("Action", "Collapse All", true);
		// Collapsing shows 4 tree rows and expanding shows 11 for this connected site.
		assertEquals(4, c_tab.getGuiMode().m_tree.getRowCount());
		clickMenu("Action", "Expand All", true);
		assertEquals(11, c_tab.getGuiMode().m_tree.getRowCount());
		c_tab.getGuiMode().appendMessage("a message");
		clickMenu("Action", "Clear Message Box", true);
		assertEquals("", c_tab.getGuiMode().m_messageBox.getText());
	}
}
