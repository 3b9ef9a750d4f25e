package swdl.Gui.Multisite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static swdl.TestSupport.button;
import static swdl.TestSupport.onEdt;
import static swdl.TestSupport.waitFor;

import java.awt.Window;

import org.junit.BeforeClass;
import org.junit.Test;

import swdl.TestSupport;
import swdl.Gui.SubsystemTypeSelectionWindow;
import swdl.SiteStateDB.SiteStateDB;
import swdl.Util.ActionMenuMode;

/**
 * A Single Device tab opened with New Tab..., connected through BuildSingleSystem.
 */
public class SingleDeviceTest
{
	@BeforeClass
	public static void devices()
	{
		TestSupport.startDevices();
	}

	@Test
	public void newTabConnectsAndDisconnectsSingleDevice()
	{
		MultisiteManager manager = MultisiteManager.getMultisiteManager();
		onEdt(manager.m_btnNewTab::doClick);
		// The type window is found by scanning the open windows on the event thread, and its
		// buttons are clicked there as well.
		onEdt(() -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof SubsystemTypeSelectionWindow && w.isShowing())
				{
					button(w, "Single Device").doClick();
					button(w, "OK").doClick();
				}
			}
		});
		// The new tab is looked up by the operation id selected after OK.
		MultisiteAdapter tab = MultisiteAdapterFactory.getMultiSiteAdapter(manager.getSelectedTabOperationId());
		onEdt(() -> {
			tab.getSingleMode().m_tfIpAddress.setText("127.0.9.1");
			tab.getGuiMode().m_btnConnect.doClick();
		});
		waitFor(tab::isConnected, "the single device");
		assertEquals(ActionMenuMode.SINGLE_CONNECTED, tab.getGuiMode().getActionMenuMode());
		assertTrue(SiteConnectionTest.tree(tab).contains("LAN 127.0.9.1\nBase Radio 127.0.9.1 R01.00.00 [Transfer IDLE, Install IDLE]"));
		onEdt(tab.getGuiMode().m_btnDisconnect::doClick);
		assertFalse(SiteStateDB.getInstance().isSingleDeviceConnected("127.0.9.1"));
		// After disconnecting, only the tree's root label remains.
		assertEquals("Devices\n", SiteConnectionTest.tree(tab));
	}
}
