/*
 * Runs a transfer, an install or both on those devices of a tab whose product id matches a device
 * type in the tab's DownloadInfo. Transfers run one after another on the calling thread; installs
 * then run in a fixed pool sized by the adapter's channel setting. Each device status and the site
 * totals go through INPROGRESS_SUCCESS to SUCCESS or FAILURE, and the tree is refreshed around
 * each device step.
 */
package swdl.Gui.Multisite;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import pnm.util.PnmSnmp;

import swdl.Bridge.DownloadInfo;
import swdl.ProgressLogs.GenerateInstallLog;
import swdl.ProgressLogs.GenerateOperationLogIF;
import swdl.ProgressLogs.GenerateTransferInstallLog;
import swdl.ProgressLogs.GenerateTransferLog;
import swdl.SiteStateDB.Device;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.OperationStatus.State;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.Util.SwdlConstants;

/**
 * @brief: Transfers and/or installs the typed version of each device type on the devices of a tab.
 */
public class StartDownload extends StartOperation
{
	private boolean m_transfer;
	private boolean m_install;

	public StartDownload(boolean transfer, boolean install)
	{
		m_transfer = transfer;
		m_install = install;
	}

	public GenerateOperationLogIF getOperationLog()
	{
		// Both flags give the combined log; otherwise a false transfer flag picks the install log,
		// even when install is false too.
		if (m_transfer && m_install)
			return new GenerateTransferInstallLog();
		return m_transfer ? new GenerateTransferLog() : new GenerateInstallLog();
	}

	public void execute(final MultisiteAdapter adapter)
	{
		DownloadInfo downloadInfo = adapter.getDownloadInfo();
		List<Device> devices = new ArrayList<Device>();
		final List<String> versions = new ArrayList<String>();
		for (Device device : adapter.getDevices())
		{
			for (int i = 0; i < downloadInfo.getCount(); i++)
			{
				// Devices and versions are parallel lists, index i of one belonging to index i of
				// the other; a device matching two DownloadInfo entries is added twice, once per
				// version.
				if (device.getVersion() != null && downloadInfo.getDeviceType(i) == device.getProdId())
				{
					devices.add(device);
					versions.add(downloadInfo.getVersionOfFileset(i));
				}
			}
		}
		// The site is looked up from the first matched device only; when nothing matched or the
		// lookup gives null, the totals are new objects held only here.
		Site site = devices.isEmpty() ? null : SiteStateDB.getInstance().getSiteConnectedByIp(devices.get(0).getIpAddress());
		// a single device has no site totals: its own statuses are all there is
		OperationStatus totalTransfer = site == null ? new OperationStatus() : site.getTotalTransferStatus();
		OperationStatus totalInstall = site == null ? new OperationStatus() : site.getTotalInstallStatus();
		if (m_transfer)
		{
			totalTransfer.setState(State.INPROGRESS_SUCCESS);
			boolean ok = true;
			// With &= every device is still transferred after a failure, instead of stopping at
			// the first.
			for (int i = 0; i < devices.size(); i++)
				ok &= transfer(adapter, devices.get(i), versions.get(i));
			totalTransfer.setState(ok ? State.SUCCESS : State.FAILURE);
		}
		if (m_install)
		{
			totalInstall.setState(State.INPROGRESS_SUCCESS);
			ExecutorService pool = Executors.newFixedThreadPool(adapter.getMultipleChannelsInstall());
			for (int i = 0; i < devices.size(); i++)
			{
				final Device device = devices.get(i);
				final String version = versions.get(i);
				// When this run also transfers, only devices whose transfer succeeded are
				// installed; the others keep their earlier install status.
				if (!m_transfer || device.getTransferStatus().getState() == State.SUCCESS)
				{
					pool.execute(new Runnable()
					{
						public void run()
						{
							install(adapter, device, version);
						}
					});
				}
			}
			pool.shutdown();
			try
			{
				// Waits at most one hour; on timeout or interrupt the total below is still
				// computed from whatever states the devices reached.
				pool.awaitTermination(1, TimeUnit.HOURS);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			boolean ok = true;
			for (Device device : devices)
				ok &= device.getInstallStatus().getState() == State.SUCCESS;
			totalInstall.setState(ok ? State.SUCCESS : State.FAILURE);
		}
	}

	private boolean transfer(MultisiteAdapter adapter, Device device, String version)
	{
		device.getTransferStatus().setState(State.INPROGRESS_SUCCESS);
		adapter.getTreeController().refresh();
		// The active-transfer count in SiteStateDB is raised only for the duration of the SNMP
		// set.
		SiteStateDB.getInstance().incrementActiveTransfers();
		boolean ok = PnmSnmp.set(device.getIpAddress(), SwdlConstants.OID_TRANSFER, version);
		SiteStateDB.getInstance().decrementAndGetActiveTransfers();
		device.getTransferStatus().setState(ok ? State.SUCCESS : State.FAILURE);
		adapter.getTreeController().refresh();
		if (!ok)
			reportFailure(adapter, "Transfer of " + version + " to " + device.getIpAddress() + " failed");
		return ok;
	}

	private void install(MultisiteAdapter adapter, Device device, String version)
	{
		device.getInstallStatus().setState(State.INPROGRESS_SUCCESS);
		adapter.getTreeController().refresh();
		boolean ok = PnmSnmp.set(device.getIpAddress(), SwdlConstants.OID_INSTALL, version);
		device.getInstallStatus().setState(ok ? State.SUCCESS : State.FAILURE);
		adapter.getTreeController().refresh();
		if (!ok)
			reportFailure(adapter, "Install of " + version + " on " + device.getIpAddress() + " failed");
	}
}
