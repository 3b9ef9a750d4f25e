/*
 * Exercises the menus of the main window on a Simulcast tab that is never connected. Each test
 * clicks a menu item through TestSupport and checks the window, dialog, file or static setting it
 * affects. The menu bar is read once in the class setup. Open dialogs are closed after every test,
 * so one test's leftover window is not found by the next test's lookups.
 */
package swdl.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static swdl.TestSupport.answerDialog;
import static swdl.TestSupport.clickMenu;
import static swdl.TestSupport.onEdt;
import static swdl.TestSupport.text;
import static swdl.TestSupport.waitFor;
import static swdl.TestSupport.waitForDialog;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import pnm.util.PnmSnmp;

import swdl.TestSupport;
import swdl.Bridge.SwdlBridge;
import swdl.Gui.FileManager.FileManagerWindow;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.IPPlan;

/**
 * The jobs of SwdlMenu, SwdlDownloadMenu and SwdlCentMenu, on a disconnected tab.
 */
public class MenusTest
{
	/**
	 * Menu bar of the manager window as a SwdlCentMenu, kept so tests can check which IP mode item
	 * is selected.
	 */
	private static SwdlCentMenu c_menu;

	@BeforeClass
	public static void window()
	{
		TestSupport.startDevices();
		TestSupport.newTab(SubSystemType.SIMULCAST);
		c_menu = (SwdlCentMenu) MultisiteManager.getMultisiteManager().getJMenuBar();
	}

	@After
	public void closeDialogs()
	{
		TestSupport.closeDialogs();
	}

	/**
	 * Polls every open window for a showing instance of the type, skipping the manager window,
	 * which is itself a Window, and returns the last match; the simple class name labels the wait.
	 */
	private static Window showing(Class<?> type)
	{
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && !(w instanceof MultisiteManager))
					found[0] = w;
			return found[0] != null;
		}, type.getSimpleName());
		return found[0];
	}

	/**
	 * Creates an empty logs/old.log relative to the working directory, as a file for the
	 * log-clearing tests to remove.
	 */
	private static File oldLog() throws Exception
	{
		File log = new File("logs", "old.log");
		log.getParentFile().mkdirs();
		log.createNewFile();
		return log;
	}

	@Test
	public void helpShowsTheHelpPageInOneBrowser()
	{
		clickMenu("Help", "Help", true);
		ShowHTMLBrowser browser = SwdlBridge.instance().getShowHTMLBrowser();
		assertTrue(browser.isShowing());
		waitFor(() -> text(browser).contains("Remove All ASTRO-TAC Subsites"), "the help page");
		// A second Help click reuses the browser already shown rather than opening another.
		clickMenu("Help", "Help", true);
		assertSame(browser, SwdlBridge.instance().getShowHTMLBrowser());
		onEdt(browser::dispose);
	}

	@Test
	public void aboutBoxClosesOnEscapeAndOnItsCloseIcon()
	{
		// Two ways of closing are tried in turn: running the action bound to Escape in the root
		// pane's focused-window input map, and a click at x 501, y 12 (520 - 11 - 8).
		for (Consumer<JFrame> close : new Consumer[] {
				(Consumer<JFrame>) f -> f.getRootPane().getActionMap().get(f.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
						.get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))).actionPerformed(null),
				(Consumer<JFrame>) f -> f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_CLICKED, 0, 0, 520 - 11 - 8, 12, 1, false)) })
		{
			clickMenu("Help", "About", true);
			JFrame about = (JFrame) showing(JFrame.class);
			assertTrue(about.isUndecorated());
			// A click in the middle of the frame must not close it; only the close action may
			// dispose it.
			onEdt(() -> about.dispatchEvent(new MouseEvent(about, MouseEvent.MOUSE_CLICKED, 0, 0, 200, 200, 1, false)));
			assertTrue(about.isShowing());
			onEdt(() -> close.accept(about));
			assertFalse(about.isDisplayable());
		}
	}

	@Test
	public void fileManagerListsTheFilesetsOrSaysThereAreNone() throws Exception
	{
		File fileset = new File("filesets", "R05.00.00");
		fileset.getParentFile().mkdirs();
		fileset.createNewFile();
		clickMenu("File", "File Manager...", true);
		Window window = showing(FileManagerWindow.class);
		assertEquals("R05.00.00\n", text(window));
		onEdt(window::dispose);
		fileset.delete();
		fileset.getParentFile().delete();
		clickMenu("File", "File Manager...", true);
		window = showing(FileManagerWindow.class);
		// With the file and its folder gone, the same window reports that there are no filesets.
		assertTrue(text(window).startsWith("No filesets in "));
		onEdt(window::dispose);
	}

	@Test
	public void networkManagerListsThisPcsInterfaces()
	{
		clickMenu("File", "Network Manager...", true);
		waitForDialog("127.0.0.1");
		assertTrue(SiteStateDB.getInstance().isNetworkManagerUserStarted());
	}

	@Test
	public void clearLogsAsksThenEmptiesTheLogFolder() throws Exception
	{
		File log = oldLog();
		clickMenu("File", "Clear Logs", false);
		answerDialog("Are you sure you want to remove log files?", JOptionPane.NO_OPTION);
		waitFor(() -> true, "the answer");
		assertTrue(log.exists());
		clickMenu("File", "Clear Logs", false);
		answerDialog("Are you sure you want to remove log files?", JOptionPane.YES_OPTION);
		// The file is removed after the YES answer, so the test polls until it is gone instead of
		// checking once.
		waitFor(() -> !log.exists(), "the logs to go");
	}

	@Test
	public void openLogsDirectoryLogsThatThisDesktopCannot()
	{
		File log = new File("logs", "swdl.log");
		// Only text appended after the recorded length is checked, so old lines of swdl.log cannot
		// satisfy it; (?s) lets .* span newlines, and either message counts.
		int before = log.exists() ? TestSupport.read(log).length() : 0;
		clickMenu("File", "Open Logs Directory", true);
		assertTrue(TestSupport.read(log).substring(before).matches("(?s).*(Error opening SWDL logs directory|isDesktopSupported\\(\\) returned false).*"));
	}

	@Test
	public void cleanLogFilesOfTheDownloadMenuEmptiesTheLogFolder() throws Exception
	{
		File log = oldLog();
		SwdlDownloadMenu menu = new SwdlDownloadMenu(new JFrame());
		menu.addListener(SwdlBridge.instance(), new Object[] { 0 });
		// The download menu's own Clean Logs action is clicked directly, and the file is already
		// gone when the click returns.
		onEdt(menu.m_actionCleanLogs::doClick);
		assertFalse(log.exists());
	}

	/**
	 * Opens Load DNS File, applies the given choice to the file chooser inside the dialog that
	 * shows, then waits for the dialog to close.
	 */
	private static void chooseDnsFile(Consumer<JFileChooser> choice)
	{
		clickMenu("Action", "Load DNS File", false);
		JDialog dialog = (JDialog) showing(JDialog.class);
		onEdt(() -> choice.accept(TestSupport.find(dialog, JFileChooser.class)));
		waitFor(() -> !dialog.isShowing(), "the file chooser to close");
	}

	@Test
	public void loadDnsFileKeepsThePreviousChoiceOnCancelOrABadFile() throws Exception
	{
		clickMenu("Action", "Use Standard ASTRO IPs", true);
		assertEquals(1, IPPlan.modeOfIPCalculation);
		chooseDnsFile(JFileChooser::cancelSelection);
		assertEquals(1, IPPlan.modeOfIPCalculation);
		assertTrue(c_menu.m_actionStandard.isSelected());
		// An empty temporary file is rejected, because loading a file with no host entries fails,
		// and the menu falls back to the Standard item it had.
		File bad = File.createTempFile("dns", ".txt");
		chooseDnsFile(chooser -> {
			chooser.setSelectedFile(bad);
			chooser.approveSelection();
		});
		answerDialog("is not a valid DNS file.", JOptionPane.OK_OPTION);
		waitFor(c_menu.m_actionStandard::isSelected, "the previous choice");
		assertEquals(1, IPPlan.modeOfIPCalculation);
		bad.delete();
		chooseDnsFile(chooser -> {
			chooser.setSelectedFile(new File("stubs/astro-dns.txt"));
			chooser.approveSelection();
		});
		assertEquals(2, IPPlan.modeOfIPCalculation);
		// Once the file is loaded, names resolve through its table instead of the standard plan.
		assertEquals("127.0.2.1", IPPlan.resolveDNS("z1-s2-ss0-t3-1"));
		clickMenu("Action", "Use DNS Server", true);
		assertEquals(0, IPPlan.modeOfIPCalculation);
		TestSupport.startDevices();
	}

	@Test
	public void useOnlySnmpV1ChangesWhatIsTried()
	{
		clickMenu("Action", "Use Only SNMPv1", true);
		assertEquals(1, PnmSnmp.checkSnmpVersion("127.0.9.2"));
		assertEquals(0, PnmSnmp.checkSnmpVersion("127.0.9.1"));
		clickMenu("Action", "Use Only SNMPv1", true);
		assertEquals(0, PnmSnmp.checkSnmpVersion("127.0.9.2"));
	}
}
