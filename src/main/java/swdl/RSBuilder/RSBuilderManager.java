/*
 * Detects which kind of radio site a subsystem identifier points at and, once that is confirmed,
 * starts the matching SNMP subsystem builder. CreateSubsystem derives the site controllers' DNS
 * names from the IP plans, resolves them, tags each address with the operation id, checks the SNMP
 * version and then launches a validation worker on the first two controllers. The worker reports
 * back through updateWorkerInfo and WorkerComplete. Two "Contacted" replies from one controller
 * kind start the builder; otherwise an error is shown and the site is disconnected. The same
 * instance also serves as the progress monitor's callback, sharing m_bIsDone and the accumulated
 * progress text with the worker callbacks.
 */
package swdl.RSBuilder;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;

import pnm.util.PnmSnmp;

import swdl.Callbacks.ProgressCbIF;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.Gui.Multisite.SWDLMode;
import swdl.Gui.ProgressMonitorConnect;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SubsystemValidation.DeviceCollection;
import swdl.SubsystemValidation.DeviceToContact;
import swdl.SubsystemValidation.SubsystemManagerCallbackIF;
import swdl.SubsystemValidation.SubsystemValidationStatus;
import swdl.SubsystemValidation.SubsystemValidationWorker;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.HPDIPPlan;
import swdl.Util.IPPlan;
import swdl.Util.IRIPPlan;
import swdl.Util.SimulcastIPPlan;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

public class RSBuilderManager implements SwdlConstants, SubsystemManagerCallbackIF, ProgressCbIF
{
   private RSBuilderCallbackIF m_caller;
   private SubsystemIdentifier currentSubsystemInfo;
   /**
    * Request id returned by the last buildSubSystem call; it stays 0 until a builder has run.
    */
   private int m_reqID;
   private Integer m_opid;
   private SWDLMode _swdlMode;
   /**
    * Assigned by determineSubsystemType and null if startWorker failed; endSubsystemTypeWindow
    * aborts it whenever it is set.
    */
   private SubsystemValidationWorker siteControllerWorker; /**< Worker for detecting subsystem type */

   /**
    * Counts "Contacted" replies per controller kind. The shown code only increments them, so they
    * accumulate for the life of the instance, and the value 2 is what triggers a build.
    */
   private int Simulcast_SuccessCount = 0;
   private int IR_SuccessCount        = 0;
   private int HPD_SuccessCount       = 0;
   /**
    * Holds the header text plus every status line received; the progress monitor shows it and
    * failure dialogs append it.
    */
   private String siteTypeProgressText = "";

   // IP address of the first site controller, set once subsystem detection has started
   private String ipAddressSC = null;
   /**
    * Shared done flag. When true, WorkerComplete skips reporting and the progress monitor treats
    * detection as finished; only initializeSubsystemTypeWindow clears it.
    */
   private boolean m_bIsDone = false;

   private static String  FILE = "RSBuilderManager.java";

   public RSBuilderManager(SubsystemIdentifier identifier, Integer opid, 
						SWDLMode swdlMode, RSBuilderCallbackIF caller)
   {
	  this._swdlMode = swdlMode;
	  this.m_caller = caller;
	  this.currentSubsystemInfo = identifier;
	  setOpID(opid);
   }
      
   /**
    * Returns 0 once detection has started, the nonzero SNMP version check result if that fails, or
    * 3 if the worker could not start. The build itself happens later from the worker callbacks,
    * and builders use the constructor's opid rather than this parameter.
    */
   public int CreateSubsystem(Integer opid) 
   {
	  int rc = 0;
	  // Colocated addressing is assumed first; an HPD site with a subsite id of 1 to 15 falls back
	  // below if any controller is unreachable.
	  HPDIPPlan.setColocatedFlag(true);
	  String[] hostNames = findHostNames();
      String[] deviceIPs = findIPs(hostNames);
	  
	  if (currentSubsystemInfo.getSubsystemType() == SubSystemType.HPDSITE
				&& (currentSubsystemInfo.getSubsiteId() > 0 && currentSubsystemInfo.getSubsiteId() <= 15))
	  {
		 for (int i = 0; i < deviceIPs.length; i++)
         {	SwdlLogger.warn(FILE, "CreateSubsystem - check device accessibility(ping).");
			 // A controller that did not resolve or gives no ping reply within 6000 ms clears the
			 // flag, and all names are resolved again. The break makes that re-resolution happen
			 // only once.
			 if (null == deviceIPs[i] ||
				 PnmSnmp.ping(deviceIPs[i], 6000) == -1)
			 {
				SwdlLogger.debug(FILE, "CreateSubsystem - timeout for: " + deviceIPs[i]);
				HPDIPPlan.setColocatedFlag(false);
				deviceIPs = findIPs(findHostNames());
				break;
			 }
         }
      }

	  for(int i=0; i < deviceIPs.length; i++)
      {
		 if (null != deviceIPs[i])
		 {
		   SiteStateDB.getInstance().putOperationId(deviceIPs[i], opid);
		 }
      }

	  // check for SNMPv1 devices
	  SwdlLogger.warn(FILE, "checkSnmpVersion for Site Controllers.");
	  // A nonzero result returns before any worker starts, so ipAddressSC stays null.
	  rc = PnmSnmp.checkSnmpVersion(deviceIPs);
	  if (0 != rc) 
	  {
		 return rc;
	  }

	  if (true == determineSubsystemType(deviceIPs))
	  {
		 // The first controller's address is kept for getIpAddressSC.
		 ipAddressSC = deviceIPs[0];
	  }
	  else
	  {
		  rc = 3;
	  }
      return rc;
   }

   private boolean determineSubsystemType(String[] deviceIPs)
   {
	  // Ends any earlier detection and aborts its worker before a new one starts;
	  // initializeSubsystemTypeWindow then clears the done flag again.
	  endSubsystemTypeWindow();

	  Vector varsToCheck = null;
	  varsToCheck = new Vector();
	  String statusPropDname = "Communication Status";
	  varsToCheck.add(statusPropDname);

	  // Create a device collection to use when validating subsystems
	  DeviceCollection siteControllerCollection = new DeviceCollection("DetermineSubsystemType", "DetermineSubsystemType");

	  DeviceType deviceType = null;

	  // The DeviceType instance numbers 1, 3 and 5 match the first argument passed to the IP plan
	  // in findHostNames for the same subsystem type.
	  switch (currentSubsystemInfo.getSubsystemType()) 
	  {
		 case SIMULCAST:
			initializeSubsystemTypeWindow("Checking SIMULCAST subsystem:\n");
			deviceType = DeviceType.instance(1);
			break;
		 case IRSITE:
			initializeSubsystemTypeWindow("Checking IRSITE subsystem:\n");
			deviceType = DeviceType.instance(3);
			break;
		 case HPDSITE:
			initializeSubsystemTypeWindow("Checking HPD subsystem:\n");
			deviceType = DeviceType.instance(5);
			break;
	  }

	  // Only the first two addresses are contacted, so a third Simulcast controller is not part of
	  // detection. deviceIPs needs at least two entries; findIPs returns two or three.
	  siteControllerCollection.storeDevice(new DeviceToContact(deviceType.getDisplayName(), deviceType,
			  deviceType.getDisplayName() + " at " + deviceIPs[0], deviceIPs[0]));
	  siteControllerCollection.storeDevice(new DeviceToContact(deviceType.getDisplayName(), deviceType,
			  deviceType.getDisplayName() + " at " + deviceIPs[1], deviceIPs[1]));

	  SwdlLogger.info(FILE, "RSBuilderManager: Starting subsystem detection process for " + siteControllerCollection.getSize() + " devices.");

	  // The worker calls back on this instance: updateWorkerInfo for each device, then
	  // WorkerComplete at the end.
	  siteControllerWorker = SubsystemValidationWorker.startWorker(siteControllerCollection.getdisplayName(),
			  siteControllerCollection, varsToCheck.elements(), this);

	  if (null == siteControllerWorker)
	  {
		  endSubsystemTypeWindow();
		  return false;
	  }

	  return true;
   }

   /**
    * Runs when a controller kind reaches two contacts. It marks detection done and aborts the
    * worker before the builder starts, so a later WorkerComplete returns early. Builder failures
    * appear as an error dialog and are not thrown.
    */
   private void updateSubSystemWorkerInfo(SubSystemType inType)
   {
	  endSubsystemTypeWindow();

	  siteControllerWorker.abortWorker();
	  try
      {
		 StartSubsystemInstance(inType);
      }
	  catch (Exception e)
      {
		 endSubsystemTypeWindow();
         _swdlMode.showError("ERROR: Problem starting the subsystem build instance! Report - " + e.getMessage());
      }
   }

   @Override
   public synchronized void updateWorkerInfo(String workerId, SubsystemValidationStatus status) 
   {
	  SwdlLogger.info(FILE, "RSBuilderManager: RSBuilder worker " + workerId + " reported in status for device " + status.getDeviceId() + "\n");

	  String statusDeviceID = status.getDeviceId();
	  Object statusValue = status.get("Communication Status");

      updateSubsystemTypeWindow(statusDeviceID + " has returned status: " + statusValue + "\n");

	  SwdlLogger.info(FILE, "statusDeviceID: " + statusDeviceID + ", statusValue: " + statusValue + ", hpdSuccessCount: " +
			  HPD_SuccessCount + ", SimulcastSuccessCount: " + Simulcast_SuccessCount + ", IRSuccessCount: " +
			  IR_SuccessCount);

	  // Only a "Contacted" status counts as a reached site controller
	  if (statusValue != null && statusValue.toString().equals("Contacted"))
	  {
		 // The device id prefix, not the requested subsystem type, decides which counter a reply
		 // counts toward.
		 if (statusDeviceID.startsWith("HPD Site Controller"))
		 {
			HPD_SuccessCount++;
			// The equality test starts the build exactly once per kind, on the second contact; a
			// third contact does not start it again.
			if (HPD_SuccessCount == 2)
			{
				updateSubSystemWorkerInfo(SubSystemType.HPDSITE);
			}
		 }
		 else if (statusDeviceID.startsWith("Multisite Controller"))
		 {
			Simulcast_SuccessCount++;
			if (2 == Simulcast_SuccessCount)
			{
			   updateSubSystemWorkerInfo(SubSystemType.SIMULCAST);
			}
		 }
		 else if (statusDeviceID.startsWith("Repeater Site Controller"))
		 {
			IR_SuccessCount++;
			if (2 == IR_SuccessCount)
			{
			   updateSubSystemWorkerInfo(SubSystemType.IRSITE);
			}
		 }
	  }
   }

   @Override
   public synchronized void WorkerComplete(String workerId) 
   {
	  SwdlLogger.warn(FILE, "RSBuilderManager: In WorkerComplete method for worker id: " + workerId);

	  // Detection was already finished by a started build, a cancel or an earlier failure report.
	  if (m_bIsDone)
	  {
		  return;
	  }

	  // A build has already been triggered, so this only closes the detection state.
	  if (Simulcast_SuccessCount == 3 ||
		  IR_SuccessCount == 2 ||
		  HPD_SuccessCount == 2)
	  {
		  // Enough site controllers were reached; no error to report.
		  endSubsystemTypeWindow();
		  return;
	  }

	  // Set before reporting so that this failure path runs at most once.
	  m_bIsDone = true;

	  if (Simulcast_SuccessCount == 1 ||
		  IR_SuccessCount == 1 ||
		  HPD_SuccessCount == 1)
	  {
		 // Only one site controller answered.
		 _swdlMode.showError("Only one site controller was found when determining the subsystem type!\n\n" + siteTypeProgressText);
	  }
	  else
	  {
		 try
		 {
			_swdlMode.showError("No site controllers were found when determining the subsystem type!\n\n" + siteTypeProgressText);
		 }
		 catch (Exception e)
		 {
			SwdlLogger.warn(FILE, "RSBuilderManager: In WorkerComplete method, caught exception - " + e);
		 }
	  }
	  // On failure the site connection count is released and the adapter for this operation
	  // disconnects.
	  SiteStateDB.getInstance().decrementSiteConnectionCounter();                
	  MultisiteAdapterFactory.getMultiSiteAdapter(m_opid).handleDisconnect();
	  endSubsystemTypeWindow();
   }

   /**
    * Maps the detected type to its builder; any other type does nothing and leaves m_reqID
    * unchanged. The site is named from its id, so site 7 becomes "Site 7". An RSBuilderException
    * is rethrown as a plain Exception carrying only its message.
    */
   private void StartSubsystemInstance(SubSystemType inSubsysType) throws Exception
   {
         SwdlLogger.warn(FILE, "RSBuilderManager: StartSubsystemInstance");
		 try
	     {
			if (SubSystemType.IRSITE == inSubsysType)
			{
			   IRSiteSnmpRSBuilder irRSBuilder = new IRSiteSnmpRSBuilder(currentSubsystemInfo, m_caller, getOpID());
			   setReqID(irRSBuilder.buildSubSystem(this.currentSubsystemInfo.getSiteId(),
											  "Site " +  this.currentSubsystemInfo.getSiteId(),
											  SubSystemType.IRSITE, this.currentSubsystemInfo));
			}
			else if (SubSystemType.SIMULCAST == inSubsysType)
			{
			   SCSiteSnmpRSBuilder scRSBuilder = new SCSiteSnmpRSBuilder(currentSubsystemInfo, m_caller, getOpID());
			   setReqID(scRSBuilder.buildSubSystem(this.currentSubsystemInfo.getSiteId(),
											  "Site " +  this.currentSubsystemInfo.getSiteId(),
											  SubSystemType.SIMULCAST, this.currentSubsystemInfo));
			}
			else if (SubSystemType.HPDSITE == inSubsysType)
			{
			   HPDSiteSnmpRSBuilder hpdRSBuilder = new HPDSiteSnmpRSBuilder(currentSubsystemInfo, m_caller, getOpID());
			   setReqID(hpdRSBuilder.buildSubSystem(this.currentSubsystemInfo.getSiteId(),
											  "Site " +  this.currentSubsystemInfo.getSiteId(),
											  SubSystemType.HPDSITE, this.currentSubsystemInfo));
			}
	     } catch (RSBuilderException e)
	     {
	       throw new Exception(e.getMessage());
	     }
   }
   
   /**
    * Returns three names for Simulcast (controller indices 1 to 3) and two each for IR and HPD; IR
    * names do not use the subsite id.
    */
   private String[] findHostNames()
   {
      final SubSystemType subsystemType;
      String[] hosts = null;

      hosts = null;
      subsystemType = currentSubsystemInfo.getSubsystemType();
      int zoneId = currentSubsystemInfo.getZoneId();
      int siteId = currentSubsystemInfo.getSiteId();         
      int subsiteId = currentSubsystemInfo.getSubsiteId();         

      switch (subsystemType)
      {
         case SIMULCAST:
         {
            hosts = new String[3];
            hosts[0] = SimulcastIPPlan.getDnsName(1, zoneId, siteId, subsiteId, 1);
            hosts[1] = SimulcastIPPlan.getDnsName(1, zoneId, siteId, subsiteId, 2);
            hosts[2] = SimulcastIPPlan.getDnsName(1, zoneId, siteId, subsiteId, 3);
            break;
         }         
         case IRSITE:
         {
            hosts = new String[2];
            hosts[0] = IRIPPlan.getDnsName(3, zoneId, siteId, 1);
            hosts[1] = IRIPPlan.getDnsName(3, zoneId, siteId, 2);
            break;
         }
         case HPDSITE:
         {
            hosts = new String[2];
            hosts[0] = HPDIPPlan.getDnsName(5, zoneId, siteId, subsiteId, 1);
            hosts[1] = HPDIPPlan.getDnsName(5, zoneId, siteId, subsiteId, 2);
            break;
         }
      }
      
      return hosts;
   }
   
   /**
    * The result has the same length as hosts. A slot stays null when its name is null or the
    * lookup throws UnknownHostException, and the array is then trimmed as below.
    */
   private static String[] findIPs(String[] hosts)
   {
      String[] devices = new String[hosts.length];

      for  (int  i = 0; i < hosts.length; i++)
      {
		  if (hosts[i] != null)
		  {
			 try
			 {
				 devices[i] = IPPlan.resolveDNS(hosts[i]);
			 }
			 catch (UnknownHostException e)
			 {
				 SwdlLogger.warn(FILE, "RSBuilderManager: findIPs returned exception for hostname" + hosts[i] + " - " + e);
				 devices[i] = null;
			 }
		  }
      }
      
	  // Check for the case where there are 3 site controllers but we couldn't find the 3rd one
	  devices = skip3rdSiteControllerIfNotFound(devices);

      return devices;
   }

   /**
    * @param inDevices - list of devices IPs
    * @return - List of devices IPs excluding 3rd SiteController IP and making the array size as 2
    */
   private static String[] skip3rdSiteControllerIfNotFound(String[] inDevices)
   {
	   String[] outDevices = inDevices;

	   // Scenario to consider is only when size of inDevices is 3 and 3rdIP is not found
	   // For any other scenario we will consider returning unmodified list of devices
	   if (inDevices.length == 3 && null == inDevices[2])
	   {
		   outDevices = Arrays.copyOf(inDevices, 2);
	   }

	   return outDevices;
   }

   public int getZoneID()
   {
      return currentSubsystemInfo.getZoneId();
   }
 
   public int getSiteID()
   {
      return currentSubsystemInfo.getSiteId();
   }
      
   @Override
   public SubsystemIdentifier getSSInfo()
   {
      return currentSubsystemInfo;
   }
   
   public int getReqID()
   {
      return m_reqID;
   }

   private void setReqID(int reqId)
   {
      m_reqID = reqId;
   }
   
   public Integer getOpID()
   {
      return m_opid;
   }
   
   private void setOpID(Integer inOpId)
   {
      m_opid = inOpId;
   }

   // START These 4 following methods are added to disply SubsystemType Progress Window
   private void endSubsystemTypeWindow()
   {
	  m_bIsDone = true;
	  if (null != siteControllerWorker)
	  {
		  siteControllerWorker.abortWorker();

	  }
   }
   private void updateSubsystemTypeWindow(final String progressText)
   {
	  // Update List with progress
	  siteTypeProgressText = siteTypeProgressText.concat(progressText);
   }
   
   private void initializeSubsystemTypeWindow(final String defText)
   {
	  siteTypeProgressText = (null != defText) ? defText : "";
	  m_bIsDone = false;

	  ProgressMonitorConnect.invoke(this);
   }

   private String getSubsystemTypeWindowText()
   {
	  return (siteTypeProgressText != null) ? siteTypeProgressText : ""; 
   }
   // END 

   // START Following methods are used to display progress monitor for SiteType detection.
   // If the user stops the progress monitor, the site connection is dropped.
   @Override
   public JFrame getFrame()
   {
	  return MultisiteManager.getMultisiteManager();
   }

   @Override
   public int getCurrent()
   {
	  // For detecting the site type current could be anything.
	  return 1;
   }

   @Override
   public int getLengthOfTask()
   {
	  int maxValue = 0;
	  // The sum doubles the timeout on each try. With 2 retries and a 5000 ms timeout it is 5 + 10
	  // + 20 = 35. Integer division to seconds makes any timeout under 1000 ms count as 0.
	  int maxRetries = PnmSnmp.getRetries();
	  int timeout = PnmSnmp.getTimeOut() / 1000;
	  int factor = 1;

	  // Sum of the timeouts over all attempts, doubling each retry
	  for (int i = 0; i <= maxRetries; i++)
	  {
		 maxValue += (factor * timeout);
		 factor = (factor * 2);
	  }
      return maxValue;
   }

   @Override
   public String getMessage()
   {
	  return getSubsystemTypeWindowText();
   }

   @Override
   public void go()
   {
   }

   @Override
   public boolean isDone()
   {
	  return m_bIsDone;
   }

   @Override
   public void stop()
   {
      // Acts only while detection is running; after a build has started or a failure was reported,
      // stop does nothing.
      if (!isDone())
      {
    	 endSubsystemTypeWindow();
         //Alert the user about the fact that this subsystem is not yet built.  Don't show a report.
         _swdlMode.showError("The connect attempt to the selected Site was canceled.");

         MultisiteAdapterFactory.getMultiSiteAdapter(m_opid).handleDisconnect();
      }
   }

   /**
    * Null until CreateSubsystem has successfully started detection.
    */
   public String getIpAddressSC()
   {
	  return ipAddressSC;
   }
}
