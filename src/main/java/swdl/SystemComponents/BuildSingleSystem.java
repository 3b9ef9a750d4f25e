/*
 * Connects one device for a single-device download: it takes the target IP from the adapter's
 * console or single-site mode, pings it, records the operation id, checks SNMP, and asks that
 * mode's application info to accept the IP. On success it registers the device with a SubSystem in
 * SiteStateDB and signals that the connection completed. On failure it shows an error, may exit in
 * console mode, and disconnects. The shared single-connection counter is decremented before either
 * return.
 */
package swdl.SystemComponents;

import pnm.util.PnmSnmp;

import swdl.ConsoleSwdl;
import swdl.Gui.Multisite.ConsoleSWDLMode;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.SingleSWDL;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SwdlApplication;
import swdl.Util.SwdlLogger;

public class BuildSingleSystem extends BuildSystem
{
    public BuildSingleSystem(Integer operationId){
        super(operationId);
    }

    /**
     * Log tag taken from the runtime class, so subclasses log under their own name.
     */
    private final String FILE = this.getClass().getSimpleName();

    @Override
    public synchronized int initSystem(){
        Integer operationId = getOperationId();
        MultisiteAdapter multiSiteAdapter = 
            MultisiteAdapterFactory.getMultiSiteAdapter(getOperationId());
        
        SubSystemType subSystemType = multiSiteAdapter.getSubSystemType();
        // Stays null when the subsystem type is neither CONSOLE nor SS_SWDLSITE.
        String ipAddress = null;
        // Starts at 1 and becomes 0 when the ping fails or setIP returns 0; that value picks the
        // error or success branch below.
        int result = 1;
        if(SubSystemType.CONSOLE == subSystemType) {
            ipAddress = multiSiteAdapter.getConsoleMode().getIpAddress();
            SwdlLogger.debug(FILE, "ip " + ipAddress + " for console mode");
        } else if(SubSystemType.SS_SWDLSITE == subSystemType) {
            ipAddress = multiSiteAdapter.getSingleMode().getIpAddress();
            SwdlLogger.debug(FILE, "ip " + ipAddress + " for single device mode");
        }
        // A ping result of -1 counts as unreachable, which leads to the error branch with result
        // 0.
        if (PnmSnmp.ping(ipAddress, 4000) != -1)
        {
            SwdlLogger.debug(FILE, "create single device system for ip " 
                             + ipAddress + " and operation id "+ operationId);
            // The operation id is stored against the IP before any SNMP work.
            SiteStateDB.getInstance().putOperationId(ipAddress, operationId);
            if(SubSystemType.CONSOLE == subSystemType){
                // Console mode loads SNMP credentials first so that the version check can use
                // them.
                ConsoleSwdl.getInstance().setSnmpCredentials();
            }

            int checkSnmpResult = PnmSnmp.checkSnmpVersion(ipAddress);
            if(0 == checkSnmpResult){
                if(SubSystemType.CONSOLE == subSystemType){
                    result = multiSiteAdapter.getConsoleMode().getSwApplicationInfo().setIP(ipAddress);
                } else if(SubSystemType.SS_SWDLSITE == subSystemType){
                    result = multiSiteAdapter.getSingleMode().getSwApplicationInfo().setIP(ipAddress);
                }
            }else{
                // The error is shown only when no stop flag is set for this IP, but disconnect and
                // the counter decrement happen in both cases.
                if(false == PnmSnmp.getStopFlag(ipAddress)){
                    SwdlLogger.warn(FILE, "CheckSnmpVersion Failed!");
                    multiSiteAdapter.getSWDLMode().showError("Authorization Failed!");
                    if(SubSystemType.CONSOLE == subSystemType) {
                        // Console mode ends the application with code 8 for an authorization
                        // failure, while an unreachable device uses code 7.
                        SwdlApplication.getInstance().getExitManager().exit(8);
                    }
                }
                multiSiteAdapter.handleDisconnect();
                // This early return skips the decrement at the end of the method, so it must be
                // done here.
                SiteStateDB.getInstance()._singleConnectionCount.decrementAndGet();
                return -1;
            }
        }
        else{
            // result 0 is an error condition
            result = 0;
        }

        if (result == 0) {
            SwdlLogger.warn(FILE, "No valid device for Single Device Mode SWDL can be contacted at the specified IP Address");
            multiSiteAdapter.getSWDLMode().showError("No valid device for Single Device Mode SWDL can be contacted at the specified IP Address. \nPlease confirm the IP Address and that the device is supported by Single Device Mode SWDL and try again.");
            if(SubSystemType.CONSOLE == subSystemType) {
                SwdlApplication.getInstance().getExitManager().exit(7);
            }
            multiSiteAdapter.handleDisconnect();
        }else{
            DeviceType type = null;
            if(SubSystemType.CONSOLE == subSystemType){
                ConsoleSWDLMode consoleMode = multiSiteAdapter.getConsoleMode();
                type = consoleMode.getSwApplicationInfo().getSWAppType();
                consoleMode.setDeviceType(type);
                multiSiteAdapter.setTransferMode(consoleMode.getSwApplicationInfo().getTransferProtocol());
            } else if(SubSystemType.SS_SWDLSITE == subSystemType){
                SingleSWDL singleMode = multiSiteAdapter.getSingleMode();
                type = singleMode.getSwApplicationInfo().getSWAppType();
                singleMode.setDeviceType(type);
                multiSiteAdapter.setTransferMode(singleMode.getSwApplicationInfo().getTransferProtocol());
            }
            // The device is registered with fixed values 0 and "0.0.0", and its type comes from
            // the application info read just above.
            SiteStateDB.getInstance().addSingleDevice(0, ipAddress, "0.0.0", type.getDeviceType(), ipAddress);
            int instanceId = 0;
            // Instance id 0 is used as a number in the constructor and as the string "0". The type
            // is SS_SWDLSITE in console mode too.
            SubSystem system = new SubSystem(instanceId, ipAddress, SubSystemType.SS_SWDLSITE);
            system.setInstanceId(String.valueOf(instanceId));
            SwdlLogger.warn(FILE, "Adding SubSystem with instance id of "
                    + system.getInstanceId());
            SiteStateDB.getInstance().getSingleDevice(ipAddress).setSubSystem(system);
            // Completion is signalled only after the SubSystem is attached to the device record.
            multiSiteAdapter.handleConnectionCompleted();
        }
        SiteStateDB.getInstance()._singleConnectionCount.decrementAndGet();

        // Returns 0 for both a connected device and an unreachable one.
        return 0;
    }
}
