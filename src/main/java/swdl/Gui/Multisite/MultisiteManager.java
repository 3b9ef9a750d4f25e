package swdl.Gui.Multisite;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import pnm.util.PnmActiveObject;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.SubsystemTypeSelectionWindow;
import swdl.Gui.SwdlCentMenu;
import swdl.SwdlApplication;
import swdl.SystemComponents.SubSystemType;

/**
 * @brief: The main window: one tab per operation, the menu bar and the New Tab button.
 */
public class MultisiteManager extends JFrame implements ActionListener
{
	private static final long serialVersionUID = -2687113480402214766L;
	private static MultisiteManager c_instance = null;

	JTabbedPane m_tabs = new JTabbedPane();
	JButton m_btnNewTab = new JButton("New Tab...");
	private SwdlCentMenu m_menu = null;
	/**
	 * Maps each tab panel to its operation id. The "Operation n" title is only for display.
	 */
	private Map<Component, Integer> m_tabOpIds = new HashMap<Component, Integer>();

	private MultisiteManager()
	{
		super("SWDL - Software Download");
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(m_btnNewTab);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(m_tabs, BorderLayout.CENTER);
		m_btnNewTab.addActionListener(this);
		// Swing must not close the window itself. Closing goes through ExitManager so the lock is
		// freed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				SwdlApplication.getInstance().getExitManager().exit(0);
			}
		});
	}

	/**
	 * Created on first use. Events also use it as the parent of their dialogs.
	 */
	public static synchronized MultisiteManager getMultisiteManager()
	{
		if (c_instance == null)
			c_instance = new MultisiteManager();
		return c_instance;
	}

	/** @return the listener of the menu events */
	public static PnmActiveObject getEventReceiver()
	{
		return SwdlBridge.instance();
	}

	/** @brief: makes the menu bar on the first call, later only hands it the listener */
	public void createMenuBar(PnmActiveObject listener, Object[] attr)
	{
		// Built only once so the menu bar is not replaced. Later calls only swap the listener.
		if (m_menu == null)
		{
			m_menu = new SwdlCentMenu(this);
			m_menu.addListener(listener, attr);
			setJMenuBar(m_menu);
		}
		else
		{
			m_menu.resetListener(listener, attr);
		}
	}

	public void showWindow()
	{
		// Sized and centred only on the first show, so a later call keeps the user's size and
		// place.
		if (!isVisible())
		{
			setSize(1000, 700);
			setLocationRelativeTo(null);
			setVisible(true);
		}
	}

	/** @brief: adds and selects the tab of a new operation */
	public void addNewTab(Integer opId, SubSystemType type)
	{
		MultisiteAdapter adapter = MultisiteAdapterFactory.createMultiSiteAdapter(opId, type);
		// Recorded before the tab is added and selected, so a selected tab always has an operation
		// id.
		m_tabOpIds.put(adapter.getGuiMode(), opId);
		m_tabs.addTab("Operation " + opId, adapter.getGuiMode());
		m_tabs.setSelectedComponent(adapter.getGuiMode());
	}

	/** @return the operation id of the selected tab, or null when there is no tab */
	public Integer getSelectedTabOperationId()
	{
		// With no tab, getSelectedComponent is null and the map lookup gives null.
		return m_tabOpIds.get(m_tabs.getSelectedComponent());
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only the New Tab button has this listener, so every action opens the subsystem type
		// choice.
		new SubsystemTypeSelectionWindow(this);
	}
}
