/*
 * Ties one operation id to its tab or console mode, its tree controller and its system in
 * SiteStateDB. Connecting runs BuildSiteSystem or BuildSingleSystem on a worker thread.
 * handleConnectionCompleted then marks the adapter connected and increments the SiteStateDB
 * counters. handleDisconnect, which handleSSBuildFailure also uses, decrements them and removes
 * the system. An operation runs on its own thread, and m_operationRunning blocks a second start.
 * The PnmSnmp stop flag of the id is cleared on connect and set on disconnect, which ends the SNMP
 * version checks for this id's devices early.
 */
package swdl.Gui.Multisite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import pnm.srvmgr.TransferService.TransferMode;
import pnm.util.PnmSnmp;

import swdl.Bridge.DownloadInfo;
import swdl.ConsoleSwdl;
import swdl.Gui.SwdlVersionField;
import swdl.SiteStateDB.Device;
import swdl.SiteStateDB.Lan;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SwdlApplication;
import swdl.SystemComponents.BuildSingleSystem;
import swdl.SystemComponents.BuildSiteSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.TreeTableGUI.ValidateDataController;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

/**
 * @brief: Joins one operation id (a tab, or the console) to its connection, its system
 * in SiteStateDB and the operations run on it.
 */
public class MultisiteAdapter
{
	private static final String FILE = "MultisiteAdapter";
	private Integer m_opId;
	private SubSystemType m_type;
	private GuiSWDLMode m_guiMode;
	private ConsoleSWDLMode m_consoleMode;
	private ValidateDataController m_treeController;
	private TransferMode m_transferMode = TransferMode.NONE;
	private Boolean m_rdmIsAvailable;
	/**
	 * Both flags are volatile because worker threads and the event thread read and write them.
	 */
	private volatile boolean m_connected = false;
	private volatile boolean m_operationRunning = false;

	MultisiteAdapter(Integer opId, SubSystemType type)
	{
		m_opId = opId;
		m_type = type;
		// The controller must exist before the tab is built, because the GuiSWDLMode constructor
		// takes its tree model from it.
		m_treeController = new ValidateDataController(this);
		// The console IP is already set, because ConsoleSwdl.run stores it before it creates the
		// adapter.
		if (type == SubSystemType.CONSOLE)
			m_consoleMode = new ConsoleSWDLMode(ConsoleSwdl.getInstance().getIpAddress());
		else if (type == SubSystemType.SS_SWDLSITE)
			m_guiMode = new SingleSWDL(this);
		else
			m_guiMode = new SiteSWDL(this);
	}

	public SubSystemType getSubSystemType()
	{
		return m_type;
	}

	public GuiSWDLMode getGuiMode()
	{
		return m_guiMode;
	}

	/** @return the tab or console mode */
	public SWDLMode getSWDLMode()
	{
		return m_consoleMode != null ? m_consoleMode : m_guiMode;
	}

	/** @return the site tab, or null for a single device or the console */
	public SiteSWDL getSiteMode()
	{
		return m_guiMode instanceof SiteSWDL ? (SiteSWDL) m_guiMode : null;
	}

	public SingleSWDL getSingleMode()
	{
		return m_guiMode instanceof SingleSWDL ? (SingleSWDL) m_guiMode : null;
	}

	public ConsoleSWDLMode getConsoleMode()
	{
		return m_consoleMode;
	}

	public ValidateDataController getTreeController()
	{
		return m_treeController;
	}

	/** @return the versions typed for each device type of the tab */
	public DownloadInfo getDownloadInfo()
	{
		DownloadInfo downloadInfo = new DownloadInfo();
		for (SwdlVersionField field : m_guiMode.m_versionFields)
		{
			// Blank fields are skipped and text is trimmed. Fields holding "" and " 7.1 " give one
			// entry, 7.1.
			if (!field.getText().trim().isEmpty())
				downloadInfo.add(field.getDeviceType().getDeviceType(), field.getText().trim());
		}
		return downloadInfo;
	}

	/** @return how many devices install at once */
	public int getMultipleChannelsInstall()
	{
		return (Integer) m_guiMode.m_spinConcurrentInstalls.getValue();
	}

	public void setTransferMode(TransferMode transferMode)
	{
		m_transferMode = transferMode;
	}

	public void setRDMIsAvailable(Boolean rdmIsAvailable)
	{
		m_rdmIsAvailable = rdmIsAvailable;
	}

	boolean isConnected()
	{
		return m_connected;
	}

	boolean isOperationRunning()
	{
		return m_operationRunning;
	}

	/** @brief: connects the tab on a worker thread */
	public void handleConnect()
	{
		// A stop flag left set by an earlier disconnect would make checkSnmpVersion give up at
		// once, so it is cleared before the build starts.
		PnmSnmp.setStopFlag(m_opId, false);
		new Thread(new Runnable()
		{
			public void run()
			{
				if (getSiteMode() != null)
				{
					new BuildSiteSystem(m_opId).initSystem();
				}
				else
				{
					SiteStateDB.getInstance()._singleConnectionCount.incrementAndGet();
					new BuildSingleSystem(m_opId).initSystem();
				}
			}
		}, "Connect " + m_opId).start();
	}

	/** @brief: the system is built: shows it, or prints it on the console */
	public void handleConnectionCompleted()
	{
		SiteStateDB db = SiteStateDB.getInstance();
		String id = getSWDLMode().getSystemIdentificator();
		Device single = db.getSingleDevice(id);
		if (single != null)
		{
			// PnmSnmp.get returns null when the device does not answer, so the version may become
			// null.
			single.setVersion(PnmSnmp.get(id, SwdlConstants.OID_SW_VERSION));
			single.setTransferMode(m_transferMode);
		}
		if (m_type == SubSystemType.CONSOLE)
		{
			// In console mode the program ends here: the type, IP and version are printed, then
			// the program exits with code 0.
			System.out.println(m_consoleMode.getSwApplicationInfo().getSWAppType().getDisplayName() + " " + id + " " + single.getVersion());
			SwdlApplication.getInstance().getExitManager().exit(0);
			return;
		}
		// The flag is set before the refresh, because getLans returns nothing while disconnected.
		m_connected = true;
		if (getSiteMode() != null)
		{
			db.incrementConnectedSiteTabCounter();
			db.decrementSiteConnectionCounter();
			db.removeSiteConnectionInProgress(id);
			// One increment per IP that failed to answer. Two failed devices raise the count by 2,
			// and handleRemoveAstroTacSubsites takes it down again for each failed IP it removes.
			for (int i = 0; i < db.getAllSites().get(id).getFailedToContact().size(); i++)
				db.incrementAllowOverrideRestriction(id);
		}
		else
		{
			db.incrementConnectedSingleTabCounter();
		}
		SwdlLogger.info(FILE, "Operation " + m_opId + " connected to " + id);
		m_treeController.refresh();
		m_guiMode.updateState();
	}

	/** @brief: the build failed: tells the user and resets the tab */
	public void handleSSBuildFailure(String message)
	{
		getSWDLMode().showError(message);
		// m_connected is still false here, so the disconnect leaves the tab counters alone.
		handleDisconnect();
	}

	/** @brief: stops the tab's SNMP work, removes its system from SiteStateDB and resets the tab */
	public void handleDisconnect()
	{
		SiteStateDB db = SiteStateDB.getInstance();
		String id = getSWDLMode().getSystemIdentificator();
		// The stop flag is set first, so SNMP checks still running for this id stop at their next
		// check.
		PnmSnmp.setStopFlag(m_opId, true);
		String inProgress = db.getSiteKeyConnectionInProgress(m_opId);
		if (inProgress != null)
			db.removeSiteConnectionInProgress(inProgress);
		if (getSiteMode() == null)
		{
			// A single device is removed when it is connected, or when SiteStateDB already maps it
			// to this id during a build.
			if (m_connected || m_opId.equals(db.getOperationId(id)))
				db.removeSingleDevice(id);
		}
		else if (m_connected && db.getAllSites().containsKey(id))
		{
			Site site = db.getAllSites().get(id);
			db.removeSite(site.getZoneId(), site.getSiteId(), site.getSubsiteId());
		}
		// The counters change only when connected, mirroring the increments in
		// handleConnectionCompleted.
		if (m_connected)
		{
			if (getSiteMode() != null)
				db.decrementConnectedSiteTabCounter();
			else
				db.decrementConnectedSingleTabCounter();
			db.clearOverrideRestrictionSiteMaps(id);
		}
		m_connected = false;
		if (m_guiMode != null)
		{
			m_treeController.refresh();
			m_guiMode.updateState();
		}
	}

	/** @brief: logs and runs an operation on the connected system, on a worker thread */
	public void handleStartOperation(final StartOperation operation)
	{
		if (!m_connected || m_operationRunning)
		{
			getSWDLMode().showError("The tab must be connected and idle to start an operation.");
			return;
		}
		// The flag is set before the thread starts, so updateState disables Start and Disconnect
		// at once.
		m_operationRunning = true;
		m_guiMode.updateState();
		operation.getOperationLog().generateLog(m_opId);
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					operation.execute(MultisiteAdapter.this);
				}
				finally
				{
					// This runs even when execute throws, so the tab is never left marked as
					// running.
					m_operationRunning = false;
					m_treeController.refresh();
					m_guiMode.updateState();
				}
			}
		}, "Operation " + m_opId).start();
	}

	/** @brief: removes the LANs of the site's ASTRO-TAC subsites */
	public void handleRemoveAstroTacSubsites()
	{
		SiteStateDB db = SiteStateDB.getInstance();
		String id = getSWDLMode().getSystemIdentificator();
		Site site = db.getAllSites().get(id);
		if (site == null)
			return;
		for (Iterator<Lan> it = site.getAllLans().values().iterator(); it.hasNext();)
		{
			Lan lan = it.next();
			if (lan.isAstroTac())
			{
				for (String ip : lan.getAllDevices().keySet())
				{
					// Each removed IP that failed to answer takes one back from the override
					// count.
					if (site.getFailedToContact().contains(ip))
						db.decrementAllowOverrideRestriction(id);
				}
				// Removal goes through the iterator, so the loop can go on over the same values.
				it.remove();
				m_guiMode.appendMessage("Removed ASTRO-TAC subsite LAN " + lan.getInstanceId());
			}
		}
		m_treeController.refresh();
		m_guiMode.updateState();
	}

	/** @return the LANs of the connected site, or the single device's own LAN */
	public List<Lan> getLans()
	{
		SiteStateDB db = SiteStateDB.getInstance();
		String id = getSWDLMode().getSystemIdentificator();
		Site site = db.getAllSites().get(id);
		if (!m_connected)
			return new ArrayList<Lan>();
		if (site != null && getSiteMode() != null)
			return site.getAllLansSorted();
		Device single = db.getSingleDevice(id);
		if (single != null && getSiteMode() == null)
			return Collections.singletonList(single.getVirtualLan());
		return new ArrayList<Lan>();
	}

	public List<Device> getDevices()
	{
		List<Device> devices = new ArrayList<Device>();
		// Devices come in LAN order; for a single device there is only its one virtual LAN.
		for (Lan lan : getLans())
			devices.addAll(lan.getAllDevices().values());
		return devices;
	}
}
