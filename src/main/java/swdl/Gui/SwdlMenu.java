package swdl.Gui;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import pnm.ui.UIDialog;
import pnm.util.PnmActiveObject;
import pnm.util.PnmEventDistributor;

import sun.awt.OSInfo;

import swdl.Bridge.events.AboutBox;
import swdl.Bridge.events.ExitButton;
import swdl.Bridge.events.OnlineHelp;
import swdl.Gui.FileManager.FileManagerWindow;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.SWDLResourceBundle;
import swdl.SiteStateDB.SiteStateDB;
import swdl.Util.ApplParams;
import swdl.Util.SWDLLog;
import swdl.Util.SwdlConstants;

/**
 * The SwdlMenu class creates the application menu bar.
 *
 */
public class SwdlMenu extends JMenuBar implements SwdlConstants, ActionListener
{
	private static final long serialVersionUID = -5085117039896854949L;

	private static ResourceBundle c_resourceBundle = SWDLResourceBundle.getResourceBundle();

	/** Debug flag for this class */
	protected static boolean s_bDebug = ApplParams.instance().checkDebugFlag(512);

	public static final String FILE = "SwdlMenu";

	/** File manager title */
	public static String c_strFileManagerTitle = c_resourceBundle.getString("FILE.panel_title");

	/** Ellipsis used after each menu item that needs actions to complete */
	public static String c_strEllipsis = "...";

	private JFrame parFrame;

	// Menus
	protected JMenu m_fileMenu;
	protected JMenu m_helpMenu;


	// menu items for File menu
	/** File manager menu item */
	public JMenuItem m_mnitmFileManager;

	/** Network manager menu item */
	public JMenuItem m_mnitmNetManager;

	/** Exit from the application */
	public JMenuItem m_fileExit;
	
	/** Open Logs Directory */
	private JMenuItem m_openLogsDirectory;
	
	/** Clear logs */
	private JMenuItem m_clearLogs;

	// menu items for help menu
	public JMenuItem m_helpHelp;
	public JMenuItem m_helpAbout;


	// common listener attributes
	protected PnmActiveObject m_listener = null;
	protected Object[] m_attr = null;

	/**
	 * SwdlMenu constructor.
	 * Constructs the menu object when called and initializes its data members.
	 */
	public SwdlMenu(JFrame parFrame)
	{
		this.parFrame = parFrame;
		// createMenus is overridable and runs from this constructor, before subclass field
		// initializers. Fields that overrides assign must have no initializers, or those would
		// overwrite them. It must also run before addMenus, which adds the menus it creates.
		createMenus();
		addMenus();
		setFileMenuComponents();
	}

	/**
	 * The method creates the menu items.
	 */
	protected void createMenus()
	{
		m_fileMenu = new JMenu("File");

		m_mnitmFileManager = new JMenuItem(c_strFileManagerTitle + c_strEllipsis);
		m_mnitmNetManager = new JMenuItem("Network Manager...");
		m_openLogsDirectory = new JMenuItem("Open Logs Directory");
		m_clearLogs = new JMenuItem("Clear Logs");
		m_fileExit = new JMenuItem("Exit");

		m_fileMenu.add(m_mnitmFileManager);
		m_fileMenu.add(m_mnitmNetManager);
		m_fileMenu.addSeparator();
		m_fileMenu.add(m_openLogsDirectory);
		m_fileMenu.add(m_clearLogs);
		m_fileMenu.addSeparator();
		m_fileMenu.add(m_fileExit);

		m_helpMenu = new JMenu("Help");

		m_helpHelp = new JMenuItem("Help");
		m_helpAbout = new JMenuItem("About");

		m_helpMenu.add(m_helpHelp);
		m_helpMenu.add(m_helpAbout);
	} // createMenus

	protected void setFileMenuComponents()
	{
		m_openLogsDirectory.setEnabled(true);
		m_clearLogs.setEnabled(true);
	}

	/**
	 * Method that adds the specified menu items to the main menu.
	 */
	protected void addMenus()
	{
		add(m_fileMenu);
		add(m_helpMenu);
	}

	/**
	 * The method adds listeners to all active components in the menu.
	 */
	public void addListener(PnmActiveObject listener,Object[] attr)
	{
		// Events are sent to this listener with these attributes; resetListener swaps them without
		// adding action listeners.
		m_listener = listener;
		m_attr = attr;

		// Each call adds this object again, so calling addListener twice fires every action twice.
		m_fileExit.addActionListener(this);
		m_mnitmFileManager.addActionListener(this);
		m_mnitmNetManager.addActionListener(this);
		m_helpHelp.addActionListener(this);
		m_helpAbout.addActionListener(this);

		m_openLogsDirectory.addActionListener(this);
		m_clearLogs.addActionListener(this);
	} // addListener

	/**
	 * The method resets the Listener attribute of this object.
	 *
	 * @param listener - the event manager
	 * @param attr - the list of attribute
	 */
	public void resetListener(PnmActiveObject listener, Object[] attr)
	{ // resetListener
		m_listener = listener;
		m_attr = attr;
	} // resetListener

	/**
	 * This method enables the specified menu item.
	 * The method contains if statement that checks for the name of the menu item. If
	 * the specified name does not exist, the item method returns silently.
	 *
	 * @param item String the label on the menu item
	 * @param enable boolean if true, the menu item is enabled, if false,
	 *            it is disabled.
	 */
	public void enableMenuItem(String item, boolean enable)
	{
		// Unknown labels are ignored.
		if (item.equals("Exit"))
			m_fileExit.setEnabled(enable);
		else if (item.equals("Network Manager..."))
			m_mnitmNetManager.setEnabled(enable);
		else if (item.equals("Help"))
			m_helpHelp.setEnabled(enable);
		else if (item.equals("About"))
			m_helpAbout.setEnabled(enable);
	}
	
	/**
	 * Open the log directory folder using windows explorer.
	 * This method is intended to be used in Windows XP 
	 */
	public void openDirectoryUsingExplorer(String dir)
	{
		// For Windows XP
		try
		{
			// The array form runs explorer.exe directly, without a shell, so spaces in the path do
			// not split it into several arguments.
			Runtime.getRuntime().exec(new String[] { "explorer.exe", dir });
	
		}
		catch (Exception e)
		{
			SWDLLog.logError("Exception while opening SWDL logs directory.\n" + e);
		}
	}

	/**
	 * The actionPerformed method.
	 */
	public void actionPerformed( ActionEvent ev )
	{ // actionPerformed

		Object obj = ev.getSource();

		if (obj == m_fileExit)
		{
			PnmEventDistributor.generateEvent(new ExitButton("ExitButton", m_attr), m_listener);
		}
		else if (obj == m_mnitmFileManager)
		{
			try
			{
				new FileManagerWindow().setVisible( true );
			}
			catch(Exception e)
			{
				SWDLLog.log("SwdlMenu: Got a exception when starting the FileManager window " + e );
				System.out.println("SwdlMenu: Got a exception when starting the FileManager window " + e );
			} // catch  
		} // end if
		else if (obj == m_mnitmNetManager)
		{
			// The dialog is built on the event thread. Because it is non-modal, the flag is set
			// right after it is shown.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					new NetworkManager(parFrame, "Network Manager");
					SiteStateDB.getInstance().setNetworkManagerUserStarted(true);
				}
			});	
		} // end else-if
		else if (obj == m_helpHelp)
		{
			PnmEventDistributor.generateEvent(new OnlineHelp("OnlineHelp", m_attr), m_listener);
		}
		else if (obj == m_helpAbout)
		{
			PnmEventDistributor.generateEvent(new AboutBox("AboutBox", m_attr), m_listener);
		}
    else if(obj == m_openLogsDirectory)
    {
      // Log Files Location
      String logPath = ApplParams.instance().getLogPath();
      
      //Make sure the folder executes in the right location
      if(OSInfo.WINDOWS_XP == OSInfo.getWindowsVersion())
      {
    	// Collapses doubled backslashes for explorer: the Java literal "\\\\" is two characters
    	// and becomes one, so C:\\logs turns into C:\logs.
    	logPath = logPath.replace( "\\\\", "\\");	
    	openDirectoryUsingExplorer(logPath);
      }
      else
      {
	      try
	      {        
            if (Desktop.isDesktopSupported())
            {
                Desktop desktop = Desktop.getDesktop();
                
                if(null != desktop)
                {
                  // Opens the folder's file URI with the platform's default handler.
                  desktop.browse(new File(logPath).toURI());   
                }
            }
	        else
	        {
	          SWDLLog.log("SwdlCentMenu::isDesktopSupported() returned false");
	        }
	      }
	      catch (IOException | UnsupportedOperationException e)
	      {
	        SWDLLog.logError("Error opening SWDL logs directory.\nWindows Explorer could not be opened.");
	      }
      }
    }
    else if(obj == m_clearLogs)
    {
    	// confirmation dialog
		if (UIDialog.showConfirmDialog(MultisiteManager.getMultisiteManager(), "Are you sure you want to remove log files?"))
		{

			// Log Files Location
			String logPath = ApplParams.instance().getLogPath();

			// Nothing is deleted when the path is missing or is not a folder.
			File logDir = new File(logPath);
			if (logDir.isDirectory())
			{
				String[] filesInFolder = logDir.list();
				for (int i = 0; i < filesInFolder.length; i++)
				{
					// Only files and empty subfolders are removed; a subfolder with content stays.
					new File(logDir, filesInFolder[i]).delete();
				}
			}
		}
    }
	} // actionPerformed
  
} // class SwdlMenu
