/*
 * Starts the connection of a tab's site. It checks that the site is neither connected nor
 * connecting, counts it and marks it in progress, registers an RSBuilderManager as the operation's
 * pending request, and asks it to create the subsystem. On a nonzero return it lowers the counter,
 * drops the pending entry and reports the failure to the tab.
 */
package swdl.SystemComponents;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.RSBuilder.RSBuilderManager;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SiteStateDB.SiteStateDB;
import swdl.Util.SwdlLogger;

/**
 * @brief: Starts the connection of a site tab: refuses a site already connected or connecting,
 * then detects the site's controllers with an RSBuilderManager.
 */
public class BuildSiteSystem extends BuildSystem
{
	private static final String FILE = "BuildSiteSystem";

	public BuildSiteSystem(Integer operationId)
	{
		super(operationId);
	}

	public int initSystem()
	{
		Integer opId = getOperationId();
		MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(opId);
		SubsystemIdentifier id = adapter.getSiteMode().getSubsystemIdentifier();
		// Only HPD sites are looked up by their own subsite; every other type uses -1, which
		// matches where the builders keep them.
		int subsiteId = id.getSubsystemType() == SubSystemType.HPDSITE ? id.getSubsiteId() : -1;
		String site = "Zone " + id.getZoneId() + " Site " + id.getSiteId();
		SiteStateDB db = SiteStateDB.getInstance();
		if (db.isSiteConnected(id.getZoneId(), id.getSiteId(), subsiteId)
				|| db.isSiteConnectionInProgress(id.getZoneId(), id.getSiteId(), subsiteId))
		{
			adapter.handleSSBuildFailure(site + " is already connected or connecting in another tab.");
			return 1;
		}
		// Counted and marked before the manager starts, so the in-progress check above applies to
		// this site for the whole build.
		db._siteConnectionCount.incrementAndGet();
		db.addSiteConnectionInProgress(id.getZoneId(), id.getSiteId(), subsiteId, opId);
		RSBuilderManager manager = new RSBuilderManager(id, opId, adapter.getSWDLMode(), SwdlBridge.instance());
		SwdlBridge.instance().getPendingSSBuildRequests().put(opId, manager);
		int rc = manager.CreateSubsystem(opId);
		if (rc != 0)
		{
			SwdlLogger.warn(FILE, "CreateSubsystem of " + site + " returned " + rc);
			db.decrementSiteConnectionCounter();
			SwdlBridge.instance().getPendingSSBuildRequests().remove(opId);
			adapter.handleSSBuildFailure("Cannot connect to " + site + ": its site controllers do not answer.");
		}
		return rc;
	}
}
