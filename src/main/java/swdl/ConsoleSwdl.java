package swdl;

import pnm.util.PnmSnmp;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.BuildSingleSystem;
import swdl.SystemComponents.SubSystemType;

/**
 * @brief: The console mode: connects to one device and prints its type, IP address and version.
 */
public class ConsoleSwdl
{
	/**
	 * Made eagerly, so getInstance never returns null.
	 */
	private static ConsoleSwdl c_instance = new ConsoleSwdl();
	private String m_ipAddress;
	private String m_user;
	private String m_password;

	public static ConsoleSwdl getInstance()
	{
		return c_instance;
	}

	public String getIpAddress()
	{
		return m_ipAddress;
	}

	public void run(String ipAddress, String user, String password)
	{
		// Must be set before the adapter is made, because the CONSOLE adapter reads getIpAddress
		// in its constructor.
		m_ipAddress = ipAddress;
		m_user = user;
		m_password = password;
		int opId = SwdlBridge.getNextWindowId();
		MultisiteAdapterFactory.createMultiSiteAdapter(opId, SubSystemType.CONSOLE);
		// Counted as a single connection before the build, the same as
		// MultisiteAdapter.handleConnect does for a single tab.
		SiteStateDB.getInstance()._singleConnectionCount.incrementAndGet();
		new BuildSingleSystem(opId).initSystem();
	}

	/** @brief: hands the user and password of the command line, when given, to PnmSnmp */
	public void setSnmpCredentials()
	{
		// With no user, setCredentials is never called and the password is ignored.
		if (m_user != null)
			PnmSnmp.setCredentials(m_user, m_password);
	}
}
