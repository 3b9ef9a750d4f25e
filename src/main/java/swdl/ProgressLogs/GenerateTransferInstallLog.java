/*
 * Sends the header of a combined transfer-and-install operation's progress log to
 * DiscriminatorCtrl as successive SWDLProgressLogEvent objects, all keyed by the operation id. It
 * derives the log file name from the id and the current moment, then sends the device fileset
 * versions, the operation setup table, the validation tree model and an operation-started marker
 * in that order. An exception abandons the remaining events, leaves earlier ones in place, and is
 * only logged and printed.
 */
package swdl.ProgressLogs;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

import swdl.Bridge.DownloadInfo;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLProgressLogEvent;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SystemComponents.DeviceType;
import swdl.TreeTableGUI.ValidationModel;
import swdl.Util.OperationType;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

public class GenerateTransferInstallLog implements GenerateOperationLogIF {
	@Override
	public void generateLog(Integer operationId) {
		try {
			Hashtable operationSetup = new Hashtable();
			Hashtable deviceSetup = new Hashtable();
			// The full name is "Operation_" + id + "-" + medium Canadian date + "_HH_MM.log".
			String headerFileName = "Operation_" + operationId + "-";
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,
					Locale.CANADA);
			Calendar currentDate = Calendar.getInstance();
			String dateString = df.format(currentDate.getTime());
			String minute = "", hour = "";
			// Single-digit hours and minutes get a leading "0"; at 8:40 the suffix is
			// "_08_40.log". Both values come from one Calendar snapshot.
			if (Integer.toString(currentDate.get(Calendar.HOUR_OF_DAY))
					.length() < 2)
				hour = "0";
			if (Integer.toString(currentDate.get(Calendar.MINUTE)).length() < 2)
				minute = "0";
			minute += Integer.toString(currentDate.get(Calendar.MINUTE));
			hour += Integer.toString(currentDate.get(Calendar.HOUR_OF_DAY));
			headerFileName += dateString + "_" + hour + "_" + minute + ".log";

			// The file name event precedes all table events.
			SWDLProgressLogEvent processNameEvent = new SWDLProgressLogEvent(
					headerFileName, "Initialize", operationId);
			DiscriminatorCtrl.instance().addEvent(processNameEvent);

			MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory
					.getMultiSiteAdapter(operationId);
			DownloadInfo downloadInfo = multisiteAdapter.getDownloadInfo();

			// Display names act as keys, so a duplicate name keeps only the last version seen, and
			// a null name or version throws and stops the series.
			for (int i = 0; i < downloadInfo.getCount(); i++) {
				deviceSetup.put(DeviceType.instance(
						downloadInfo.getDeviceType(i)).getDisplayName(),
						downloadInfo.getVersionOfFileset(i));
			}
			SWDLProgressLogEvent deviceSetupTableEvent = new SWDLProgressLogEvent(
					deviceSetup, "Update Device Setup table", operationId);
			DiscriminatorCtrl.instance().addEvent(deviceSetupTableEvent);

			String nmVersion;
			// "N/A" stands in when PNMVERS is not set as a system property.
			if (System.getProperty("PNMVERS") != null) {
				nmVersion = System.getProperty("PNMVERS");
			} else {
				nmVersion = "N/A";
			}
			operationSetup.put("SWDL NM Version ID: ", nmVersion);
			operationSetup.put("SWDL Internal Version ID: ",
					SwdlConstants.SWDL_INTERNAL_VERSION);
			operationSetup.put("Operation ID: ", operationId.toString());
			// The type text joins the two OperationType constants with " and ".
			operationSetup.put("Operation Type", OperationType.TRANSFER + " and " + OperationType.INSTALL);

			SWDLProgressLogEvent generalSetupTableEvent = new SWDLProgressLogEvent(
					operationSetup, "Update Operation Setup table", operationId);
			DiscriminatorCtrl.instance().addEvent(generalSetupTableEvent);

			DiscriminatorCtrl.instance().addEvent(generalSetupTableEvent);

			// Throws if no tree controller exists, which skips both the tree table and the start
			// marker.
			ValidationModel vModel = multisiteAdapter.getTreeController()
					.getModel();
			Hashtable treeTable = new Hashtable();
			treeTable.put(SWDLLogManager.PREOPTABLEDATA, vModel);
			SWDLProgressLogEvent treeTableEvent = new SWDLProgressLogEvent(
					treeTable, "Update TreeTable", operationId);
			DiscriminatorCtrl.instance().addEvent(treeTableEvent);

			// Last event, recording that the operation has started.
			SWDLProgressLogEvent currentTimeEvent = new SWDLProgressLogEvent(
					OperationStep.OPERATION_STARTED, "Current Time",
					operationId);
			DiscriminatorCtrl.instance().addEvent(currentTimeEvent);
		} catch (Exception e) {
			// The exception ends here, so callers see no error even when the header is partial.
			SwdlLogger.warn("GenerateTransferLog.java",
					"generateLog(): "
							+ "Error generating Operation Subsystem State log file: "
							+ e.toString());
			System.out.print("CentralizedDownloadWindow: "
					+ "generateLog: "
					+ "Error generating Operation Subsystem State log file: "
					+ e.toString() + "\n");
		}

	}
}
