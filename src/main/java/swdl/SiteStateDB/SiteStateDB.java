package swdl.SiteStateDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import pnm.srvmgr.TransferService.TransferMode;
import pnm.util.PnmSnmp;

import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SwdlLogger;

/**
 * Singleton that holds connected sites, single devices, the operation id of each IP, logs and
 * per-site flags, keyed by createSiteKey.
 */
public final class SiteStateDB 
{
    private final static String FILE= "SiteStateDB.java";
    
    /**
     * Volatile so that the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile SiteStateDB _instance = null;
    
    // Number of transfers currently running
    private AtomicInteger activeTransfers = new AtomicInteger(0);
    
    // Shared lock for callers of the site state
    public final ReentrantLock lock = new ReentrantLock();
    
    protected boolean _networkManagerUserStarted = false;

    public boolean isNetworkManagerUserStarted() {
        return _networkManagerUserStarted;
	}

    public void setNetworkManagerUserStarted(final boolean started) {
        this._networkManagerUserStarted = started;
    }
    
    /**
     * getConnectedTabCounter adds these two counters together.
     */
    private AtomicInteger _connectedSingleTabCount= new AtomicInteger(0);
    private AtomicInteger _connectedSiteTabCount= new AtomicInteger(0);
    
    /**
     * Whether the single tab connection message dialog should be shown.
     * **/
    public boolean showSingleTabConnectionMessageDialog = true;
    
    /**
     * No increment method exists here, so callers raise this counter through the public field;
     * decrementSiteConnectionCounter lowers it.
     */
    public AtomicInteger _siteConnectionCount = new AtomicInteger(0);    
    public AtomicInteger _singleConnectionCount = new AtomicInteger(0);   

    /**
     * @param  siteKey     a unique key representing the site
     * @return             true if restriction override has been selected for the site
     *                     false otherwise
     *                     
     * Kept in SiteStateDB rather than in Site so the selection survives removing
     * and adding back the site.
     * 
     **/
    public boolean isOverrideRestrictionSelected(final String siteKey)
    {
        if (_selectOverrideRestrictionSiteMap.containsKey(siteKey))
        {
            return _selectOverrideRestrictionSiteMap.get(siteKey);
        }
        //Default to not allowing restriction override
        return false;
    }
    
    /**
     * @param  siteKey     a unique key representing the site
     * @param  selected    true - means restriction override should be enabled
     *                     false - means restriction override should be disabled
     *                     
     * Stores the override operation restriction selection for the site.
     * 
     **/
    public void setOverrideRestrictionSelected(final String siteKey, final boolean selected)
    {
        // The selection is kept per site key and survives removeSite; only
        // clearOverrideRestrictionSiteMaps drops it.
        _selectOverrideRestrictionSiteMap.put(siteKey, selected);
    }

    /**
     * @param  siteKey     a unique key representing the site
     *
     * Clears both the override restriction selection and the override restriction counter of the site.
     * 
     **/
    public void clearOverrideRestrictionSiteMaps(final String siteKey)
    {
        // Both entries go, so the next increment starts the counter again at 1.
        _selectOverrideRestrictionSiteMap.remove(siteKey);
        _allowOverrideRestrictionSiteMap.remove(siteKey);
    }
    
    /**
     * @param  siteKey     a unique key representing the site
     * @return             true if restriction override should be enabled
     *                     false if restriction override should be disabled
     *                     
     * Override of operation restrictions is allowed while the counter of the site is above zero.
     * 
     **/
    public boolean isOverrideRestrictionAllowed(final String siteKey)
    {
        boolean allowed = false;
        if (_allowOverrideRestrictionSiteMap.containsKey(siteKey))
        {
            // The counter counts nested allowances, e.g. two increments and one decrement leave 1,
            // which still allows override.
            if (_allowOverrideRestrictionSiteMap.get(siteKey) > 0){
                allowed = true;
            }
        }
        return allowed;
    }
    
    /**
     * @param  siteKey     a unique key representing the site
     *                     
     * Increments the override restriction counter of the site.
     * 
     **/
    public void incrementAllowOverrideRestriction(final String siteKey)
    {
        if (false == _allowOverrideRestrictionSiteMap.containsKey(siteKey))
        {
            _allowOverrideRestrictionSiteMap.put(siteKey, 1);
        }
        else
        {
            _allowOverrideRestrictionSiteMap.put(siteKey, (_allowOverrideRestrictionSiteMap.get(siteKey) + 1));
        }
    }
    
    /**
     * @param  siteKey     a unique key representing the site
     *                     
     * Decrements the override restriction counter of the site; a counter already at zero
     * is left unchanged and a warning is logged.
     * 
     **/
    public void decrementAllowOverrideRestriction(final String siteKey)
    {
        // A key that was never incremented stays absent, and nothing is logged for it.
        if (_allowOverrideRestrictionSiteMap.containsKey(siteKey))
        {
            final int intValue = _allowOverrideRestrictionSiteMap.get(siteKey);
            // The counter never goes below zero.
            if (intValue > 0){
            _allowOverrideRestrictionSiteMap.put(siteKey, intValue -1);
            } else {
                SwdlLogger.warn(FILE, " decrementing zero value for Override restriction, "
                        + " siteKey: " + siteKey);
            }
        }
    }
 
    /**
     * Site logs are keyed by site key, and single-device logs by IP, which is the key
     * removeSingleDevice drops.
     */
    ConcurrentHashMap <String, LogsContainer> logsCollection = new ConcurrentHashMap <String, LogsContainer>();
    
    /**
     * This hashmap is used to track when we are doing a split vlan transfer for a site.
     */
    private ConcurrentHashMap <String, Boolean> _splitVlanSiteMap = new ConcurrentHashMap <String, Boolean> ();
    
    public boolean isSplitVlan(final String siteKey)
    {
    	// The lock keeps the containsKey and get pair consistent with setSplitVlan and
    	// removeSplitVlan, which take the same lock.
    	synchronized(_splitVlanSiteMap)
    	{
	    	boolean split = false;
	    	// An unknown site key reads as not split.
	    	if (_splitVlanSiteMap.containsKey(siteKey))
	    	{
	    		split = _splitVlanSiteMap.get(siteKey);
	    	}
	    	return split;
    	}
    }
    
    public void setSplitVlan(final String siteKey, final boolean split)
    {
    	synchronized(_splitVlanSiteMap)
    	{
    		_splitVlanSiteMap.put(siteKey, split);    		
    	}
    }
    
    public void removeSplitVlan(final String siteKey)
    {
    	synchronized(_splitVlanSiteMap)
    	{
    		_splitVlanSiteMap.remove(siteKey);
    	}
    }
    
    
    /**
     * Matches createSiteKey output, e.g. "zone1.site5.subsite-1"; the optional minus admits
     * subsite -1.
     */
    public final static String SITE_KEY_PATTERN = "zone(\\d+)\\.site(\\d+)\\.subsite([-]{0,1}\\d+)";
    
    /**
     * This hashmap uses a string key comprised of the zone,site, and subsite and contains a Site object.
     * These are the connected sites.
     */
    private ConcurrentHashMap <String, Site> _siteMap = new ConcurrentHashMap <String, Site> ();
    
    /**
     * This hashmap uses a string key comprised of the zone,site, and subsite. 
     * The content represents the operation id of the site connection in progress.
     */
    private ConcurrentHashMap <String, Integer> _siteInProgressConnection= new ConcurrentHashMap <String, Integer> ();
    
    /**
     * This hashmap uses a string key comprised of the zone,site, and subsite. 
     * The content represents if override operation restrictions has been selected for a site
     **/
    private ConcurrentHashMap <String, Boolean> _selectOverrideRestrictionSiteMap = new ConcurrentHashMap <String, Boolean> ();
    private ConcurrentHashMap <String, Integer> _allowOverrideRestrictionSiteMap = new ConcurrentHashMap <String, Integer> ();
    
    /**
     * Single devices keyed by IP address.
     */
    private ConcurrentHashMap <String, Device> _singleDeviceMap = new ConcurrentHashMap <String, Device> ();
    
    /**
     * key string is a device IP address, content = operation id the device is tied to.
     */
    private ConcurrentHashMap <String, Integer> _operationIds = new ConcurrentHashMap <String, Integer> ();
    
    /**
     * Synchronized with the other synchronized methods of this object; the SNMP attributes move to
     * the new id before the map changes.
     */
    public synchronized void updateOperationId(final String ip, final Integer operationId) {
    	SwdlLogger.debug(FILE,  "update operation ids: " + _operationIds.get(ip)+ " -> " +
                operationId + " for ip " + ip);
    	// The old id is null when the IP had no operation yet.
    	PnmSnmp.updateSnmpAttributes(_operationIds.get(ip), operationId);
        _operationIds.put(ip, operationId);
    }
    
    /**
     * Requires a connected site whose main controller has an operation id. Every IP that shares
     * that id moves to newOpId, e.g. ids 7, 7, 9 with the controller at 7 and newOpId 12 become
     * 12, 12, 9.
     */
    public synchronized void updateOperationId(final Integer zoneId, final Integer siteId,  final Integer subsiteId, final Integer newOpId) {
    	final String siteKey = createSiteKey(zoneId, siteId, subsiteId);
    	// Get IP of main controller and find operation id
    	final IPDevice mainController = _siteMap.get(siteKey).getSubSystem().getMainController();
    	final Integer oldOperationId = _operationIds.get(mainController.getIpAddressNoDNS());
    	for(Map.Entry<String, Integer> ent : _operationIds.entrySet()) {
    		/*
    		 * Get all operation ids and IPs that are equal to opId that
			 * main controller is tied to (old operation id)
    		 */
    		Integer opId = ent.getValue();
    		if(opId.equals(oldOperationId)) {
    			String ip = ent.getKey();
		    	SwdlLogger.debug(FILE, "update operation ids: " + oldOperationId + " -> " +
		                newOpId + " for ip " + ip + " and site " + siteKey);
		    	PnmSnmp.updateSnmpAttributes(oldOperationId, newOpId);
		        _operationIds.put(ip, newOpId);
    		}
    	}
    }

    /**
     * Returns the SiteStateDB object instance
     * @return the SiteStateDB objects instance held in a singleton
     */
    public static SiteStateDB getInstance()
    {
        // Only the first call takes the class lock; the second null check stops two threads that
        // both saw null from each building an instance.
        if (_instance == null)
        {
            synchronized(SiteStateDB.class)
            {
                if (_instance == null)
                {
                    _instance = new SiteStateDB(); 
                }
            }
        }
        return _instance;
    }

    public String createSiteKey(final int zoneId, final int siteId, final int subsiteId)
    {
        // e.g. (1, 5, -1) gives "zone1.site5.subsite-1".
        final StringBuilder key = new StringBuilder();
        key.append("zone");key.append(zoneId);
        key.append(".");key.append("site");key.append(siteId);
        key.append(".");key.append("subsite");key.append(subsiteId);
        return key.toString();
    }

    public void putOperationId(final String ipAddress,final int opId)
    {

        // A later put for the same IP replaces the earlier id, so an IP belongs to one operation
        // at a time.
        _operationIds.put(ipAddress, opId);
    }
    
    public Integer getOperationId(final String ipAddress)
    {
    	return _operationIds.get(ipAddress);
    }
    
    /**
     * Requires a connected site whose main controller has an operation id; otherwise this throws.
     */
    public int getOperationIdForSite(final Integer zoneId, final Integer siteId, final Integer subsiteId) {
    	final String siteKey = createSiteKey(zoneId, siteId, subsiteId);
    	// Get IP of main controller 
    	final IPDevice mainController = _siteMap.get(siteKey).getSubSystem().getMainController();
    	// Return operation id for main controller if found
    	return _operationIds.get(mainController.getIpAddressNoDNS());
    }
    
    public ArrayList<String> getIpsForOperationId(final int opId) {
        final ArrayList<String> ips = new ArrayList<String>();
        // The result follows the map's iteration order, so the order in which SnmpRSBuilder tries
        // controllers is not fixed.
        for (final String ip : _operationIds.keySet()) {
            if (_operationIds.get(ip).equals(opId)) {
                ips.add(ip);
            }
        }
        return ips;
    }
    
    public void incrementActiveTransfers()
    {
        activeTransfers.incrementAndGet();
    }

    public int decrementAndGetActiveTransfers()
    {
        return activeTransfers.decrementAndGet();
    }
    
    /**
     * 
     * Searches the connectedSites for a connected site associated with the supplied zone, site, and subsite
     *
     * @param zoneID  An integer representing a deviceZoneID
     * @param siteID  An integer representing a deviceSiteID
     * @param subsiteID  An integer representing a deviceSubsiteID
     * @return     true -- this site has been connected
     *             false -- unable to find this site in the connected site database
     */
    public boolean isSiteConnected(final int zoneID, final int siteID, final int subsiteID)
    {
        final String siteKey = createSiteKey(zoneID, siteID, subsiteID);
        if (_siteMap.containsKey(siteKey))
        {  
        	synchronized(_siteInProgressConnection)
        	{
	            // The site is connected, so any connection in progress
	            // entry for it is no longer needed.
	            _siteInProgressConnection.remove(siteKey);
	            return true;
        	}
        }
        return false;
    }

    /**
     * The value is -2 because -1 is a valid subsite: SIMULCAST and IRSITE sites are kept under it.
     */
    public final static int NO_COLOCATED_SITE_CONNECTED = -2;

    /**
     * @param   zoneId    An integer representing a subsystem's Zone ID
     * @param   siteId    An integer representing a subsystems Site ID
     * @param   subsiteId An integer representing a subsystems Subsite ID
     * @return  -2      no co-located subsites connected with the same zone and site params
     *          ##      a valid subsite_id whose site is already connected 
     * 
     * Determines if a co-located subsite is already connected and if so what is the subsite ID.
     */
    public int getSubsiteForColocatedSiteConnected(final int zoneId, final int siteId, final int subsiteId) {
        // Any connected site with the same zone and site matches, including the one with this
        // subsite; when several match, the map order decides which is returned.
        final Collection<Site> sites = _siteMap.values();
        for (final Site site : sites) {
            if (site.getZoneId() == zoneId && site.getSiteId() == siteId) {
                return site.getSubsiteId();
            }
        }
        return NO_COLOCATED_SITE_CONNECTED;
    }

    
    /**
     * Searches the in progress site connections for a site associated with the supplied zone, site, and subsite
     *
     * @param zone  An integer representing a deviceZoneID
     * @param site  An integer representing a deviceSiteID
     * @param subsite  An integer representing a deviceSubsiteID
     * @return     true -- a connection to this site is in progress
     *             false -- no connection to this site is in progress
     */
    public boolean isSiteConnectionInProgress(final int zone, final int site, final int subsite)
    {
        final String siteKey = createSiteKey(zone, site, subsite);
        return _siteInProgressConnection.containsKey(siteKey);
    }

    /**
     * 
     * Determines if any site connections are in progress.
     *
     * @return  true if at least one the connections are in progress
     */
    public boolean isAnySiteConnectionInProgress()
    {
        // Only the counter is read; entries in the in-progress map do not count.
        return (_siteConnectionCount.get() > 0);
    }
    
    /**
     * A second connection to the same site replaces the stored operation id.
     */
    public void addSiteConnectionInProgress(final int zone, final int site, final int subsite, final Integer operationId) {
        final String siteKey = createSiteKey(zone, site, subsite); 
        synchronized(_siteInProgressConnection)
        {
            _siteInProgressConnection.put(siteKey, operationId);
        }
    }
    
    /**
     * Determines if any sites have an operation in progress
     * @return true if an operation is in progress
     */
    public boolean isAnySiteOperationInProgress() {
		// Only the total statuses of sites are checked; the statuses of devices inside them are
		// not.
		boolean inProgress = false;
		for (final Site site : getAllSites().values()) {
			if (site.getTotalTransferStatus().isWorking() || 
					site.getTotalInstallStatus().isWorking()) {
				inProgress = true;
				break;
			}
		}    	
		return inProgress;
	}
    
    /**
     * Determines if any single devices have an operation in progress
     * @return true if an operation is happening
     */
    public boolean isAnySingleDeviceOperationInProgress() {
    	boolean inProgress = false;
		for (final Device device : _singleDeviceMap.values()) {
			if (device.getTransferStatus().isWorking() || 
					device.getInstallStatus().isWorking()) {
				inProgress = true;
				break;
			}
		}    	
		return inProgress;    	
    }
	
	/**
	 * Determines if any operation is happening 
	 * @return true if an operation is in progress
	 */
	public boolean isAnyOperationInProgress() {
		return (isAnySiteOperationInProgress() || 
				isAnySingleDeviceOperationInProgress());
	}
	
    public boolean isSingleDeviceConnected(final String ipAddress)
    {
    	return _singleDeviceMap.containsKey(ipAddress);
    }
    
    public Site getSiteConnectedByIp(final String ip) {
    	for (final Site site : _siteMap.values()) {
    		SwdlLogger.debug(FILE, "Scanning Site: " + site.getAlias());
    		for (final Lan lan : site.getAllLans().values()) {
    			SwdlLogger.debug(FILE, "Scanning LAN: " + lan.getInstanceId());
    			for (final Device device : lan.getAllDevices().values()) {
    				SwdlLogger.debug(FILE, "Scanning Device: " + device.getIpAddress());
    				if (ip.equals(device.getIpAddress())) {
        				SwdlLogger.debug(FILE, "Found!!!");
    					return site;
    				}
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * @param operationId
     * @return siteKey if found or null if not found
     */
    public String getSiteKeyConnectionInProgress(final Integer operationId)
    {
        String siteKeyFound = null;
        
        // The first key with this id in map order is returned; when several keys share the id,
        // which one comes back is not fixed.
        final Set<Map.Entry<String,Integer>> entrySet = _siteInProgressConnection.entrySet();
        for (final Map.Entry<String,Integer> entry : entrySet){
            if (entry.getValue().equals(operationId)){
                siteKeyFound = entry.getKey();
                break;
            }
        }
        return siteKeyFound;
    }

    /**
     * removes the in progress connection of the site with the supplied key
     * @param siteKey the key of the site
     */
    public void removeSiteConnectionInProgress(final String siteKey)
    {
        synchronized(_siteInProgressConnection)
        {
            _siteInProgressConnection.remove(siteKey);
        }
    }
    
    /**
     * removes the in progress connection of the site by the supplied zoneId, siteId, and subsiteId
     * @param zoneId the zoneId for the site
     * @param siteId the site ID for the site
     * @param subsiteId the subsiteId for the site
     */
    public synchronized void removeSiteConnectionInProgress(final int zoneId, final int siteId, final int subsiteId)
    {
    	// Locks this object first, then the in-progress map, inside the called method.
    	removeSiteConnectionInProgress(createSiteKey(zoneId, siteId, subsiteId));
    }
    
    /**
     * removes the site by the supplied zoneId, siteId, and subsiteId
     * @param zoneId the zoneId for the site
     * @param siteId the site ID for the site
     * @param subsiteId the subsiteId for the site
     */
    public synchronized void removeSite(final int zoneId, final int siteId, final int subsiteId)
    {
        // Logs, override restriction entries and split VLAN flags of the site are kept; only
        // operation ids and the site itself go.
        final String siteKey = createSiteKey(zoneId, siteId, subsiteId);

        if (_siteMap.containsKey(siteKey))
        {
        	//Remove the site from the opId DB
        	final IPDevice mainController = _siteMap.get(siteKey).getSubSystem().getMainController();
        	if(null != mainController) {
        		// Every IP that shares the controller's operation id is dropped; if the controller
        		// has none, opId is null and no entry matches.
        		final Integer opId = _operationIds.get(mainController.getIpAddressNoDNS()); 
        		for(Map.Entry<String, Integer> ent : _operationIds.entrySet()) {
        			Integer entOpId = ent.getValue();    			
        			if(entOpId.equals(opId)) {
        				String ip = ent.getKey();
        				// Removing during iteration is allowed because ConcurrentHashMap iterators
        				// are weakly consistent.
        				_operationIds.remove(ip);
        			}
        		}   	
        	}                
  
            _siteMap.remove(siteKey);
        }
    }
    
    /**
     * Clears all connected sites and single devices.
     */
    public void clear()
    {
        if(null != _instance)
        {
            // Only sites and single devices are cleared; operation ids, logs, in-progress entries,
            // flags and counters stay.
            _siteMap.clear();
            _singleDeviceMap.clear();
        }

    }
    
    private SiteStateDB()
    {
        //private to enforce the singleton
    }
    
    /**
     * 
     * @return the ConcurrentHashMap of sites
     */
    public ConcurrentHashMap <String, Site> getAllSites()
    {
        return _siteMap;
    }
    public void addSite(final int zoneId, final int siteId, final int subsiteId, final String name, final SubSystemType type, final SubSystem subSystem) {
    	SwdlLogger.debug(FILE,  "addSite");
        final Site site = new Site(zoneId, siteId, subsiteId, name, type, subSystem);
        // Replaces any site already stored under the same key.
        _siteMap.put(createSiteKey(zoneId, siteId, subsiteId), site);
        SwdlLogger.debug(FILE,  "addSite");
    }

    public void addSingleDevice(final int id, final String serialNumber, final String hash, final int prodId, final String ipAddress)
    {
        final Device device = new Device(id, serialNumber, hash, prodId, ipAddress);
        // The virtual LAN is built before the device becomes visible in the map.
        device.createVirtualLan();        
        _singleDeviceMap.put(ipAddress, device);
    }
    
    public Site getSite(final int zoneId, final int siteId, final int subsiteId)
    {
        return _siteMap.get(createSiteKey(zoneId, siteId, subsiteId));
    }
    
    public void removeSingleDevice(final String ipAddress) {
        
        // Every IP that shares this IP's operation id is removed, not just this one; with no id,
        // none is removed.
        final Integer opId = _operationIds.get(ipAddress);
        for (final Map.Entry<String, Integer> ent : _operationIds.entrySet()) {
            final Integer entOpId = ent.getValue();     
            if (entOpId.equals(opId)) {
                final String ip = ent.getKey();
                _operationIds.remove(ip);
            }
        }  
        _singleDeviceMap.remove(ipAddress); 
        
        logsCollection.remove(ipAddress);
    }
    
    public Device getSingleDevice(final String ipAddress)
    {
        return _singleDeviceMap.get(ipAddress);
    }
    
    public void setFailedToContact(final SubSystemType type, final int zoneId, final int siteId, final int subsiteId, final List<String> ipList) {
    	
    	Site site = null;
    	
    	// SIMULCAST and IRSITE sites are kept under subsite -1, so subsiteId is used only for
    	// HPDSITE. A site that is not found only logs a warning.
    	switch (type) {
    	case SIMULCAST:
    	case IRSITE:
    		site = getSite(zoneId, siteId, -1);
    		break;
    	case HPDSITE:
    		site = getSite(zoneId, siteId, subsiteId);
    		break;
    	default:
    		SwdlLogger.warn(FILE, "Subsystem Type is not Simulcast, Repeater nor Hpd");
    		break;
    	}
    	
    	if(site != null) {
    		site.setFailedToContact(ipList);            	        		
    	}
    	else {
    		SwdlLogger.warn(FILE, "Unable to get site: zone" + zoneId + ".site" + siteId + ", site is null");
    	}
    }
    
    public void setContactedDeviceTypes(final SubSystemType type, final int zoneId, final int siteId, final int subsiteId, final List<Integer> deviceTypes) {
    	
    	Site site = null;
    	// Same site lookup as setFailedToContact.
    	switch (type) {
    	case SIMULCAST:
    	case IRSITE:
    		site = getSite(zoneId, siteId, -1);
    		break;
    	case HPDSITE:
    		site = getSite(zoneId, siteId, subsiteId);
    		break;
    	default:
    		SwdlLogger.warn(FILE, "Subsystem Type is not Simulcast, Repeater nor Hpd");
    		break;
    	}
    	
    	if(site != null) {
    		site.setContactedDeviceTypes(deviceTypes);
    	}
    	else {
    		SwdlLogger.warn(FILE, "Unable to get site: zone" + zoneId + ".site" + siteId + ", site is null");
    	}
    }
    
    public void setConnectionFailDeviceTypes(final SubSystemType type, final int zoneId, final int siteId, final int subsiteId, final List<Integer> deviceTypes) {
    	
    	Site site = null;
    	// Same site lookup as setFailedToContact.
    	switch (type) {
    	case SIMULCAST:
    	case IRSITE:
    		site = getSite(zoneId, siteId, -1);
    		break;
    	case HPDSITE:
    		site = getSite(zoneId, siteId, subsiteId);
    		break;
    	default:
    		SwdlLogger.warn(FILE, "Subsystem Type is not Simulcast, Repeater nor Hpd");
    		break;
    	}
    	
    	if(site != null) {
    		site.setConnectionFailDeviceTypes(deviceTypes);
    	}
    	else {
    		SwdlLogger.warn(FILE, "Unable to get site: zone" + zoneId + ".site" + siteId + ", site is null");
    	}
    }
    
    public void setTransferModes(final int zoneId, final int siteId, final int subsiteId) {
    	// Requires the site to be connected, and should run after setFailedToContact so that
    	// unanswered devices get NONE.
    	final Site site = getSite(zoneId, siteId, subsiteId);
    	TransferMode transferMode = TransferMode.NONE;
    	// LANs are walked in sorted order, so the last device with a mode other than NONE sets the
    	// site mode; a mode from LAN "2" wins over one from LAN "1".
    	for(Lan lan : site.getAllLansSorted()) {
        	for (final Device device : lan.getAllDevices().values()) {
        		TransferMode deviceTransferMode = TransferMode.NONE;
        		
        		// Devices that could not be contacted keep transfer mode NONE
        		if(!site.getFailedToContact().contains(device.getIpAddress())) {
        			deviceTransferMode = IPDevice.getTransferProtocol(device.getIpAddress());
        		}
        		device.setTransferMode(deviceTransferMode);
        		if(deviceTransferMode != TransferMode.NONE) {
        			transferMode = deviceTransferMode;
        		}
        	}
    	}
    	if(transferMode == TransferMode.NONE) {
    		SwdlLogger.error(FILE, "No devices found with transfer mode set to clear or secure.");
    	}
    	site.setTransferMode(transferMode);
    }
    
    public boolean areActiveTransfers(final TransferMode transferMode) {
    	boolean areActiveTransfers = false;
    
    	// Check for site transfers
    	for (final Site site : _siteMap.values()) { 
    		// Only transfers whose mode equals the given mode count; single devices are checked
    		// only when no site matched.
    		if(site.getTransferMode() == transferMode) {
	        	if (site.getTotalTransferStatus().getState() == OperationStatus.State.INPROGRESS_FAILURE || site.getTotalTransferStatus().getState() == OperationStatus.State.INPROGRESS_SUCCESS)
	        	{
	            	areActiveTransfers= true;
	            	break;
	        	}
    		}
        }
    	
    	// Check for single device transfers
    	if(!areActiveTransfers) {
	        for (final Device device : _singleDeviceMap.values()) {
	        	if(device.getTransferMode() == transferMode) {
		        	if (device.getTransferStatus().getState() == OperationStatus.State.INPROGRESS_FAILURE || device.getTransferStatus().getState() == OperationStatus.State.INPROGRESS_SUCCESS)
		        	{
		        		areActiveTransfers= true;
		        		break;
		        	}
	        	}
	        }
    	}
    	
    	SwdlLogger.debug(FILE, "areActiveTransfers for transfer mode: " + transferMode + " returned: " + areActiveTransfers);
    	return areActiveTransfers;
    }
    

    
    public LogsContainer getLogsContainer(final String key)
    {       
        return logsCollection.get(key);
    }

    public LogsContainer createLogsContainer(final String key)
    {       
        final LogsContainer  container = new LogsContainer();
        // Replaces any container under this key, dropping its earlier logs.
        logsCollection.put(key,container);
        
        return container;
    }
    
    public LogsContainer createLogsContainer (final int zoneId, final int siteId, final int subsiteId)
    {
        final LogsContainer  container = new LogsContainer();        
        // Replaces any container of this site, dropping its earlier logs.
        logsCollection.put(createSiteKey(zoneId, siteId, subsiteId), container);

        return container;
    }
    
    public LogsContainer getLogsContainer (final int zoneId, final int siteId, final int subsiteId)
    {       
        return logsCollection.get(createSiteKey(zoneId, siteId, subsiteId));
    }
    
    public void decrementSiteConnectionCounter() {
        _siteConnectionCount.decrementAndGet();
    }

    
    public void incrementConnectedSingleTabCounter() {
        _connectedSingleTabCount.incrementAndGet();
    }
    
    public void decrementConnectedSingleTabCounter() {
        _connectedSingleTabCount.decrementAndGet();
    }
    
    
    public void incrementConnectedSiteTabCounter() {
        _connectedSiteTabCount.incrementAndGet();
    }
    
    public void decrementConnectedSiteTabCounter() {
        _connectedSiteTabCount.decrementAndGet();
    }
    
    
    public int getConnectedSingleTabCounter() {
        return _connectedSingleTabCount.get();
    }
    
    public int getConnectedTabCounter() {
        // The sum of the single-device tab and site tab counters.
        return _connectedSingleTabCount.get() + _connectedSiteTabCount.get();
    }
    
    public boolean isAnySiteConnected()
    {
    	if (null != _siteMap && false == _siteMap.isEmpty())
    	{
    		return true;
    	}
    	return false;
    }
    
}
