package swdl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import devices.DeviceStandIn;
import swdl.Bridge.SwdlBridge;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.IPPlan;

/**
 * Test helpers: the device stand-in, tabs opened as the program opens them, waits, menus and dialogs.
 */
public class TestSupport
{
	/** starts the device stand-in once and resolves names through its DNS file */
	public static void startDevices()
	{
		// A second start does nothing; loading the DNS file switches resolution to its names (mode
		// 2).
		DeviceStandIn.start("stubs/devices.txt");
		IPPlan.loadDnsFile(new File("stubs/astro-dns.txt"));
	}

	/** opens a tab as the New Tab window's OK does; it becomes the selected tab */
	public static MultisiteAdapter newTab(final SubSystemType type)
	{
		final int opId = SwdlBridge.getNextWindowId();
		// Both steps run in one EDT task, so the tab exists once it returns and the adapter can be
		// fetched by the same id.
		onEdt(() -> {
			SwdlBridge.instance().ShowCreateOpWindow(opId, false);
			MultisiteManager.getMultisiteManager().addNewTab(opId, type);
		});
		return MultisiteAdapterFactory.getMultiSiteAdapter(opId);
	}

	public static String read(File file)
	{
		try
		{
			return new String(Files.readAllBytes(file.toPath()));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public static void onEdt(Runnable r)
	{
		try
		{
			// invokeAndWait throws when called on the EDT, so these helpers must not run there; a
			// failure in r surfaces as a RuntimeException.
			SwingUtilities.invokeAndWait(r);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void waitFor(BooleanSupplier condition, String what)
	{
		// Polls every 100 ms on the calling thread for up to 40 s.
		long end = System.currentTimeMillis() + 40000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out waiting for " + what);
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		// Lets events queued before the condition turned true run before the test goes on.
		onEdt(() -> { });
	}

	/** clicks an item of the main window's menu bar, opening its menu first as a user does */
	public static void clickMenu(String menuText, String itemText, boolean wait)
	{
		Runnable click = () -> {
			for (Component c : MultisiteManager.getMultisiteManager().getJMenuBar().getComponents())
			{
				// Every component of the menu bar must be a JMenu, or this cast throws.
				JMenu menu = (JMenu) c;
				if (menu.getText().equals(menuText))
				{
					menu.setSelected(true);
					// doClick does nothing on a disabled item, and every item with the text is
					// clicked.
					for (Component item : menu.getMenuComponents())
						if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(itemText))
							((JMenuItem) item).doClick();
					menu.setSelected(false);
				}
			}
		};
		// An item that opens a modal dialog needs wait false: invokeAndWait would not return until
		// the dialog closed.
		if (wait)
			onEdt(click);
		else
			SwingUtilities.invokeLater(click);
	}

	/** @return the enabled state of an item of the Action menu once the menu opened */
	public static boolean isActionEnabled(String itemText)
	{
		boolean[] enabled = new boolean[1];
		onEdt(() -> {
			// The Action menu must be the second menu of the bar.
			JMenu menu = MultisiteManager.getMultisiteManager().getJMenuBar().getMenu(1);
			menu.setSelected(true);
			// False when no item has the text; with several, the last one wins.
			for (Component item : menu.getMenuComponents())
				if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(itemText))
					enabled[0] = item.isEnabled();
			menu.setSelected(false);
		});
		return enabled[0];
	}

	/** waits for a dialog whose text holds the given text; returns its text */
	public static String waitForDialog(String text)
	{
		String[] found = new String[1];
		waitFor(() -> {
			onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && text(w).contains(text))
						found[0] = text(w);
			});
			return found[0] != null;
		}, "a dialog saying " + text);
		return found[0];
	}

	/** answers the shown option pane holding the given text, which closes it */
	public static void answerDialog(String text, Object value)
	{
		waitForDialog(text);
		onEdt(() -> {
			// A matching dialog without an option pane makes find return null, and this throws.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && text(w).contains(text))
					find(w, JOptionPane.class).setValue(value);
		});
	}

	public static void closeDialogs()
	{
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					w.dispose();
		});
	}

	public static String text(Component c)
	{
		StringBuilder text = new StringBuilder();
		if (c instanceof JTextComponent)
			text.append(((JTextComponent) c).getText()).append('\n');
		// A JOptionPane shows a String message in labels, which are not text components, so it is
		// read from the pane itself.
		if (c instanceof JOptionPane && ((JOptionPane) c).getMessage() instanceof String)
			text.append(((JOptionPane) c).getMessage()).append('\n');
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				text.append(text(child));
		return text.toString();
	}

	/** @return the button of the container that shows the given text */
	public static AbstractButton button(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends JComponent> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				return (T) child;
			T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
