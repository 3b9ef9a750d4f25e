/*
 * Singleton bridge between the GUI events and the RSBuilder build callbacks. The first call to
 * instance() starts DiscriminatorCtrl and creates the id-keyed hashtables of windows, GUI packets,
 * browse fields and pending build requests, which callers reach through the getters and setters.
 * receiveEvent takes no action of its own and lets each PnmEvent run its own handleEvent.
 * buildRequestComplete takes the RSBuilderManager out of the pending table by request id. It then
 * logs, updates the site connection counter and informs the MultisiteAdapter according to the
 * status code, putting the request back only when the status is pending or unknown.
 */
package swdl.Bridge;

import java.util.Hashtable;
import java.util.List;

import pnm.util.PnmActiveObject;
import pnm.util.PnmEvent;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Gui.GetVersionGuiPacket;
import swdl.Gui.MainDownloadWindow;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.Gui.ProgressUpdateGuiPacket;
import swdl.Gui.ShowGuiPacket;
import swdl.Gui.ShowHTMLBrowser;
import swdl.Gui.SubsystemTypeSelectionWindow;
import swdl.Gui.SwdlVersionField;
import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.RSBuilder.RSBuilderManager;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.AppLock;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

/**
 * @brief: Singleton bridge that dispatches GUI events, keeps the SWDL
 * GUI packet tables and handles RSBuilder build callbacks.
 *
 */
public class SwdlBridge extends PnmActiveObject implements RSBuilderCallbackIF, SwdlConstants  
{
	/**
	 * Source tag passed as the first argument to every SwdlLogger call in this class.
	 */
	private static final String FILE = "SwdlBridge";
    public static final int FIRST_ARRAY_POSITION = 0;
    
    /**
     * The single instance; it stays null until the first call to instance() builds it.
     */
    protected static SwdlBridge     c_instance = null;
    /**
     * Shared window id counter that starts at 0; getNextWindowId pre-increments it, so the first
     * id handed out is 1.
     */
    protected static int c_nextWindowId = 0;
    
    /**
     * Only setLastOpId and getLastOpId touch this value; the bridge itself never reads it.
     */
    private int m_lastOpId;
    
    /* List for type selection windows that have been created but not called */
    private Hashtable <Object, SubsystemTypeSelectionWindow> m_subsystemSelectionWindowPacketList;

    /**
     * Main download windows keyed by window id; getWindow looks entries up here.
     */
    private Hashtable <Integer, MainDownloadWindow> m_swdlMainDownloadWindowPacketList;
    private Hashtable <Object, GetVersionGuiPacket> m_getVersionGuiPacketList;
    private Hashtable <Integer, ProgressUpdateGuiPacket> m_progressUpdateGuiPacketList;
    private Hashtable <Integer, ShowGuiPacket> m_showGuiPacket;
    private Hashtable <Number, SwdlVersionField> m_browseFieldAssoc; 
    /**
     * RSBuilder managers keyed by build request id. buildRequestComplete removes the entry on
     * every callback and puts it back only for statuses that are neither final nor known.
     */
    private Hashtable <Integer, RSBuilderManager> m_pendingSSBuildRequests;

    /**
     * Null until setShowHTMLBrowser is called; the bridge only stores and returns it.
     */
    private ShowHTMLBrowser _showHTMLBrowser;
    
    /** 
     * @brief private constructor of the primary class; starts the discriminator
     * and creates the packet tables
     */
    private SwdlBridge()
    {
        // The discriminator is named and started inside the private constructor, so it starts
        // once, the first time instance() runs.
        DiscriminatorCtrl.instance().setName("DiscriminatorCtrl");
        DiscriminatorCtrl.instance().start();

        // Every table is created through its setter, so each getter returns a non-null table after
        // construction unless a caller later replaces it with a setter.
        setSubsystemSelectionWindowPacketList(new Hashtable <Object, SubsystemTypeSelectionWindow>());
        setSwdlMainDownloadWindowPacketList(new Hashtable <Integer, MainDownloadWindow>());
        setVersionGuiPacketList(new Hashtable <Object, GetVersionGuiPacket>());
        setProgressUpdateGuiPacketList(new Hashtable <Integer, ProgressUpdateGuiPacket>());
        setShowGuiPacket(new Hashtable <Integer, ShowGuiPacket>());
        setBrowseFieldAssoc(new Hashtable <Number, SwdlVersionField>());
        setPendingSSBuildRequests(new Hashtable <Integer, RSBuilderManager>());
        
    }    
    
    /**
     * @brief destructor - to release the lock
     */
    protected void finalize() 
    {
        //Free the app lock
        AppLock.getInstance().releaseLock();
        SwdlLogger.warn(FILE, "In Destructor for the SwdlBridge");
    }

    /** @return instance swdl bridge manager */
    public static SwdlBridge instance()
    {
        // Lazy creation: the first call builds the bridge (and starts the discriminator), and
        // every later call returns that same object.
        if(c_instance == null)
        {
            c_instance = new SwdlBridge();
        }
        return c_instance;
    }

    /** 
     * @return the next unique window id
     */
    public synchronized static int getNextWindowId()
    { 
        // The method is synchronized on the class, so two callers never get the same id.
        // Pre-increment gives 1, 2, 3 and so on, and past Integer.MAX_VALUE the counter wraps to
        // negative values.
        return ++c_nextWindowId;
    }
    
    /**
     * @brief Shows the multisite window with its menu bar for the given operation.
     * @param operationId operation Id for the new window
     */
    public void ShowCreateOpWindow(int operationId, boolean isUnAuthorisedOperation) 
    {
    	// The operation id is autoboxed into a one-element array because createMenuBar takes its
    	// arguments as an Object array.
    	Object objArray[] = new Object[1];    
    	objArray[0] = operationId;
        
    	MultisiteManager multisiteManager = MultisiteManager.getMultisiteManager();
    	
        multisiteManager.createMenuBar(MultisiteManager.getEventReceiver(),objArray);
        multisiteManager.showWindow();
        
    }
    
    /**
     * @brief The bridge keeps no state; nothing to do here.
     */
    protected void setState(String tag, Object[] state)
    {
    }
    
    
    /**
     * @brief This receives the GUI and its respective events and call its corresponding handlers
     * 
     * @param e The corresponding GUI Event packet.
     */
    public void receiveEvent(PnmEvent e) 
    { 
    	// Each event object carries its own handler, so dispatching only means calling
    	// handleEvent; an AboutBox event, for example, makes its frame visible.
    	e.handleEvent(); 
    }
    
    /**
     * @brief start subsystem based mode of operation
     * 
     * @param operationId Operation Id to be used to start the subsystem based mode.
     */
    public void start_SubSystemModeWindow(Integer operationId)
    {
    	Object objArray[] = new Object[1]; 
    	objArray[0] = operationId;
    	
        SwdlLogger.warn(FILE, "Starting a Centralized operation creation window " +
        		"with opId " + operationId);
        
        MultisiteManager multisiteManager = MultisiteManager.getMultisiteManager();
        multisiteManager.createMenuBar(MultisiteManager.getEventReceiver(),objArray);
        
        // Unlike ShowCreateOpWindow, this adds a SIMULCAST subsystem tab for the operation before
        // the window is shown; the id is read back from the array it was just placed in.
        multisiteManager.addNewTab((Integer)objArray[0], SubSystemType.SIMULCAST);
        multisiteManager.showWindow();

    }    	
    
    public void buildRequestComplete(int requestId, int requestStatus)
    {
        // Forwarding null as additionalInfo means status -5 takes its disconnect branch, status -6
        // only logs an error, and status -7 writes "null" into its messages.
        buildRequestComplete(requestId, requestStatus, null);
    }
    
    /**
     * Get ProgressUpdateGuiPacket
     * @param packetId
     * @return the packet stored for packetId, or null
     */
    public ProgressUpdateGuiPacket 
    getProgressUpdateGuiPacketByKey(int packetId)
    {
        // Hashtable.get boxes the int key and returns null when no packet is stored under that id.
        return getProgressUpdateGuiPacketList().get(packetId);                    
    }
    
    public void buildRequestComplete(int requestId, int requestStatus, Object additionalInfo)
    {
        // If the pending table has been replaced with null through setPendingSSBuildRequests, the
        // callback is ignored entirely, without even a log line.
        if( getPendingSSBuildRequests() != null )
        {
            // The request is removed before the status is examined, so every final status leaves
            // the table without this id; only the default branch re-inserts it.
            RSBuilderManager sysBuilder = getPendingSSBuildRequests().remove(new Integer(requestId));
            // The adapter is looked up by the same request id, but only the failure and dual LAN
            // branches use it.
            MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(requestId); 
            if(sysBuilder != null)
            {
                SwdlLogger.debug(FILE, "requestStatus=" + requestStatus);
                
                // Codes handled here: -1 failed, 0 complete, -3 unconfigured channels or subsites,
                // -5 RDM unavailable, -6 dual LAN information, -7 already connected in single
                // device mode. Any other value counts as pending.
                switch(requestStatus)
                {
                case -1: // failed
                    {
                        SwdlLogger.warn(FILE, "Failed to complete build of subsystem Zone: " + sysBuilder.getZoneID() + ", Site: " + sysBuilder.getSiteID() + "\n");
                        // Statuses -1, -3, -5 and -7 decrement the site connection counter.
                        // Statuses 0, -6 and the default leave it unchanged.
                        SiteStateDB.getInstance().decrementSiteConnectionCounter();
                        multiSiteAdapter.handleSSBuildFailure("Failed to complete build of subsystem Zone: " + sysBuilder.getZoneID() + ", Site: " + sysBuilder.getSiteID() + "\n");                        
                    }
                    break;
                    
                case 0: // complete
                    {
                        SwdlLogger.warn(FILE, "Successful build completion of subsystem Zone: " + sysBuilder.getZoneID() + ", Site: " + sysBuilder.getSiteID() + "\n");
                    }
                    break;
  
                case -3: // unconfigured channels and/or subsites
                    {
                        SwdlLogger.warn(FILE, "Unconfigured Channels and/or Subsites detected in  subsystem Zone: " + sysBuilder.getZoneID() + ", Site: " + sysBuilder.getSiteID() + "\n");
                        SiteStateDB.getInstance().decrementSiteConnectionCounter();
                        multiSiteAdapter.handleSSBuildFailure("Unconfigured Channels and/or Subsites detected in subsystem Zone: " 
                                        + sysBuilder.getZoneID() + ", Site: " + sysBuilder.getSiteID());
                    }
                    break;                    
                // Because the matching builder is put back under the same id, a later callback
                // with a final status still finds it; a status of 1, for example, is logged and
                // the request stays pending. Cases listed after default still match by value, so
                // -7, -5 and -6 never reach this branch.
                default: // pending or unknown, keep the request
                    SwdlLogger.warn(FILE, "Pending or unknown request message from RSBuilder\n");
                    getPendingSSBuildRequests().put(new Integer(requestId), sysBuilder);
                    
                    break;
                    
                // additionalInfo is concatenated as the name of the device that is already
                // connected in single device mode.
                case -7: // already connected in single device mode
                    SwdlLogger.error(FILE, "Cannot connect to Zone " + sysBuilder.getZoneID() + 
                                            " Site " + sysBuilder.getSiteID() + ". Already connected to "
                                            + additionalInfo + " in single device mode.");
                    SiteStateDB.getInstance().decrementSiteConnectionCounter();
                    multiSiteAdapter.handleSSBuildFailure("Already connected to " + additionalInfo +
                                        " in single device mode. Please disconnect from " + additionalInfo + " first.");
                    break;
                    
                case -5: // RDM unavailable
                    {
                        // The counter is decremented before the null check, so it drops whether or
                        // not the list of modules was supplied.
                        SiteStateDB.getInstance().decrementSiteConnectionCounter();
                        if( additionalInfo == null)
                        {
                            SwdlLogger.error(FILE, "REQUESTSTATUS_RDM_UNAVAILABLE, additionalInfo is null");
                            multiSiteAdapter.handleDisconnect();
                        }
                        else
                        {
                            // The cast expects a List of String; any other non-null type throws
                            // ClassCastException at this line.
                            List <String>rdmRedundantIpList = (List<String>)additionalInfo;
                            StringBuffer rdmIpStringBuffer = new StringBuffer();
                            
                            for(int i = 0; i < rdmRedundantIpList.size(); i++)
                            {
                                String ipProperties = rdmRedundantIpList.get(i);
                                if(ipProperties != null)
                                {
                                    // Entries that lack "Not accessible" get ": Connected"
                                    // appended, and null entries are skipped. For example, "A" and
                                    // "B Not accessible" become "A: Connected\nB Not
                                    // accessible\n".
                                    if(ipProperties.indexOf("Not accessible") == -1)
                                    {
                                        ipProperties += ": Connected";
                                    }
                                    
                                    rdmIpStringBuffer.append(ipProperties);
                                    rdmIpStringBuffer.append("\n");
                                }
                            }
                            
                            SwdlLogger.warn(FILE, "Not all Reference Distribution Modules can be accessed! Zone: " 
                                            + sysBuilder.getZoneID() + ", Site: " + sysBuilder.getSiteID() + "\n"
                                            + rdmIpStringBuffer.toString());
                            // The user-facing message puts a blank line between the header and the
                            // module list, while the log line above uses a single newline.
                            multiSiteAdapter.handleSSBuildFailure("Not all Reference Distribution Modules can be accessed! Zone: " 
                                            + sysBuilder.getZoneID() + ", Site: " + sysBuilder.getSiteID() + "\n\n"
                                            + rdmIpStringBuffer.toString());    
                        }
                    }
                    break;
                    
                case -6: // dual LAN site information
                    {
                        if( additionalInfo == null)
                        {
                            SwdlLogger.error(FILE, "REQUESTSTATUS_IS_DUAL_LAN, additionalInfo is null");
                        }
                        else
                        {
                            // additionalInfo must be a Boolean here. This status is informational:
                            // it updates the adapter's RDM availability, reports no failure and
                            // leaves the request out of the pending table.
                            Boolean isDualLanSite = (Boolean)additionalInfo;
                            multiSiteAdapter.setRDMIsAvailable(isDualLanSite);
                            SwdlLogger.warn(FILE, "Is Dual Lan Site: " + isDualLanSite + "\n");
                        }
                    }
                    break;
                }
            }
            else
            {
                // A request id with no matching builder is only logged, so duplicate or late
                // callbacks for an id that was already completed end up here.
                SwdlLogger.warn(FILE, "Invalid request Id " + requestId + " received from RSBuilder\n");
            }
        }        
    }
    
    public MainDownloadWindow getWindow(int windowId)
    {
        // Returns null when no window is registered under windowId.
        return getSwdlMainDownloadWindowPacketList().get(windowId);
    }

    /**
     * @param swdlMainDownloadWindowPacketList the swdlMainDownloadWindowPacketList to set
     */
    public void setSwdlMainDownloadWindowPacketList(Hashtable<Integer, MainDownloadWindow> swdlMainDownloadWindowPacketList) 
    {
        m_swdlMainDownloadWindowPacketList = swdlMainDownloadWindowPacketList;
    }

    /**
     * @return the swdlMainDownloadWindowPacketList
     */
    public Hashtable<Integer, MainDownloadWindow> getSwdlMainDownloadWindowPacketList() 
    {
        return m_swdlMainDownloadWindowPacketList;
    }

    /**
     * @param browseFieldAssoc the browse field association table to set
     */
    public void setBrowseFieldAssoc(Hashtable<Number, SwdlVersionField> browseFieldAssoc) 
    {
        m_browseFieldAssoc = browseFieldAssoc;
    }

    public Hashtable<Number, SwdlVersionField> getBrowseFieldAssoc() 
    {
        return m_browseFieldAssoc;
    }

    /**
     * @param showGuiPacket the show GUI packet table to set
     */
    public void setShowGuiPacket(Hashtable<Integer, ShowGuiPacket> showGuiPacket) 
    {
        m_showGuiPacket = showGuiPacket;
    }

    public Hashtable<Integer, ShowGuiPacket> getShowGuiPacket() 
    {
        return m_showGuiPacket;
    }

    /**
     * Replacing the table drops every pending request it held, and passing null makes
     * buildRequestComplete ignore all later callbacks.
     */
    public void setPendingSSBuildRequests(Hashtable <Integer, RSBuilderManager> pendingRequests)
    {
        m_pendingSSBuildRequests = pendingRequests;
    }
    
    public Hashtable <Integer, RSBuilderManager> getPendingSSBuildRequests()
    {
        return m_pendingSSBuildRequests;
    }
    
    public void setProgressUpdateGuiPacketList(Hashtable <Integer, ProgressUpdateGuiPacket> downloadProgressList)
    {
    	m_progressUpdateGuiPacketList = downloadProgressList;
    }
    
    public Hashtable <Integer, ProgressUpdateGuiPacket> getProgressUpdateGuiPacketList()
    {
        return m_progressUpdateGuiPacketList;
    }

    public void setVersionGuiPacketList(Hashtable <Object, GetVersionGuiPacket> fetchVersionList)
    {
    	this.m_getVersionGuiPacketList = fetchVersionList;
    }
    
    public Hashtable <Object, GetVersionGuiPacket> getVersionGuiPacketList()
    {
        return m_getVersionGuiPacketList;
    }

    /**
     * @brief: Set the ShowHTMLBrowser for this SwdlBridge
     * @param showHTMLBrowser
     */
    public void setShowHTMLBrowser(ShowHTMLBrowser showHTMLBrowser)
    {
        _showHTMLBrowser = showHTMLBrowser;
    }
    
    /**
     * @brief: Return the ShowHTMLBrowser for this SwdlBridge
     * @return the ShowHTMLBrowser
     */
    public ShowHTMLBrowser getShowHTMLBrowser()
    {
        return _showHTMLBrowser;
    }
    
    public void setSubsystemSelectionWindowPacketList(Hashtable <Object, SubsystemTypeSelectionWindow> typeSelectionWindowList)
    {
    	m_subsystemSelectionWindowPacketList = typeSelectionWindowList;
    }
    
    public Hashtable <Object, SubsystemTypeSelectionWindow> getSubsystemSelectionWindowPacketList()
    {
        return m_subsystemSelectionWindowPacketList;
    }

	public void setLastOpId(int lastOpId) {
		this.m_lastOpId = lastOpId;
	}
	
	public int getLastOpId() {
		return m_lastOpId;
	}
}
