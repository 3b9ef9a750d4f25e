/*
 * The entry point: it takes the single-instance lock, then either runs console mode with an IP and
 * an optional user and password, or opens the first multisite window on the Swing event thread
 * under a new operation id.
 */
package swdl;

import javax.swing.SwingUtilities;

import swdl.Bridge.SwdlBridge;
import swdl.Util.AppLock;
import swdl.Util.SwdlLogger;

/**
 * @brief: Starts SWDL: the multisite window, or the console mode with -console IP [USER PASSWORD].
 */
public class SwdlApplication
{
	private static final String FILE = "SwdlApplication";
	private static SwdlApplication c_instance = new SwdlApplication();
	private ExitManager m_exitManager = new ExitManager();

	public static SwdlApplication getInstance()
	{
		return c_instance;
	}

	public ExitManager getExitManager()
	{
		return m_exitManager;
	}

	public static void main(String[] args)
	{
		// Runs before both modes, so a second SWDL exits with status 1 in either mode.
		if (!AppLock.getInstance().acquireLock())
		{
			System.err.println("SWDL is already running on this PC.");
			System.exit(1);
		}
		if (args.length > 0 && args[0].equals("-console"))
		{
			if (args.length != 2 && args.length != 4)
			{
				System.err.println("Usage: -console IP [USER PASSWORD]");
				getInstance().getExitManager().exit(1);
			}
			// User and password are passed only with four arguments; with two, both are null.
			ConsoleSwdl.getInstance().run(args[1], args.length == 4 ? args[2] : null, args.length == 4 ? args[3] : null);
			return;
		}
		SwdlLogger.info(FILE, "Starting SWDL");
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				int opId = SwdlBridge.getNextWindowId();
				SwdlBridge.instance().setLastOpId(opId);
				SwdlBridge.instance().start_SubSystemModeWindow(opId);
			}
		});
	}
}
