/*
 * Drives buildRequestComplete with each kind of status for a build registered as pending. It then
 * checks the dialog raised, the site connection counter and whether the pending entry is kept.
 * Failure statuses end the connection: the counter drops by one for each and the entry is removed.
 * The dual-LAN status -6 leaves the counter alone, and an unknown status keeps the entry.
 */
package swdl.Bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static swdl.TestSupport.waitForDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

import swdl.TestSupport;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.RSBuilder.RSBuilderManager;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.SubSystemType;

/**
 * The statuses of SwdlBridge.buildRequestComplete for a pending site build.
 */
public class SwdlBridgeTest
{
	/**
	 * JUnit builds a new instance for each test, so every test opens its own Simulcast tab and
	 * reads the selected tab's operation id.
	 */
	private MultisiteAdapter m_tab = TestSupport.newTab(SubSystemType.SIMULCAST);
	private int m_opId = MultisiteManager.getMultisiteManager().getSelectedTabOperationId();
	private SwdlBridge m_bridge = SwdlBridge.instance();
	/**
	 * The counter object itself is held, so later reads see the decrements made by the bridge.
	 */
	private AtomicInteger m_connecting = SiteStateDB.getInstance()._siteConnectionCount;

	@After
	public void closeDialogs()
	{
		TestSupport.closeDialogs();
	}

	private void pending()
	{
		m_bridge.getPendingSSBuildRequests().put(m_opId, new RSBuilderManager(new SubsystemIdentifier(SubSystemType.SIMULCAST, 7, 8, 0),
				m_opId, m_tab.getSWDLMode(), m_bridge));
	}

	@Test
	public void failuresEndTheConnectionWithTheirMessage()
	{
		int connecting = m_connecting.get();
		pending();
		m_bridge.buildRequestComplete(m_opId, -1);
		waitForDialog("Failed to complete build of subsystem Zone: 7, Site: 8");
		pending();
		m_bridge.buildRequestComplete(m_opId, -3);
		waitForDialog("Unconfigured Channels and/or Subsites detected in subsystem Zone: 7, Site: 8");
		pending();
		// An entry without a status suffix is shown as Connected, as the text check below shows.
		m_bridge.buildRequestComplete(m_opId, -5, Arrays.asList("10.0.0.1", "10.0.0.2: Not accessible"));
		String text = waitForDialog("Not all Reference Distribution Modules can be accessed! Zone: 7, Site: 8");
		assertTrue(text.contains("10.0.0.1: Connected\n10.0.0.2: Not accessible\n"));
		assertEquals(connecting - 3, m_connecting.get());
		assertFalse(m_bridge.getPendingSSBuildRequests().containsKey(m_opId));
		// Puts back the three decrements, so later tests start from the same count.
		m_connecting.addAndGet(3);
	}

	@Test
	public void dualLanInformationAndUnknownStatusesKeepTheConnection()
	{
		int connecting = m_connecting.get();
		pending();
		m_bridge.buildRequestComplete(m_opId, -6, Boolean.TRUE);
		assertEquals(connecting, m_connecting.get());
		pending();
		// An unknown status leaves the request pending, so the test removes it by hand.
		m_bridge.buildRequestComplete(m_opId, 4);
		assertTrue(m_bridge.getPendingSSBuildRequests().containsKey(m_opId));
		m_bridge.getPendingSSBuildRequests().remove(m_opId);
	}
}
