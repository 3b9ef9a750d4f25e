/*
 * A thread that checks each device of a collection in order by asking it for its device type over
 * SNMP. It sends one status per device to the callback and then calls WorkerComplete. Only the
 * "Communication Status" variable is filled, and only when it was requested.
 */
package swdl.SubsystemValidation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import pnm.util.PnmSnmp;

import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

/**
 * @brief: Thread that contacts the devices of a collection one by one and reports
 * their "Communication Status" to its callback.
 */
public class SubsystemValidationWorker extends Thread
{
	private static final String FILE = "SubsystemValidationWorker";
	private String m_id;
	private DeviceCollection m_collection;
	private List<Object> m_vars;
	private SubsystemManagerCallbackIF m_callback;
	/**
	 * Volatile, so the flag that abortWorker sets on another thread is seen by the running loop.
	 */
	private volatile boolean m_aborted = false;

	private SubsystemValidationWorker(String id, DeviceCollection collection, List<Object> vars,
			SubsystemManagerCallbackIF callback)
	{
		super("SubsystemValidationWorker " + id);
		m_id = id;
		m_collection = collection;
		m_vars = vars;
		m_callback = callback;
	}

	/** @return the started worker, or null for an empty collection */
	public static SubsystemValidationWorker startWorker(String id, DeviceCollection collection, Enumeration vars,
			SubsystemManagerCallbackIF callback)
	{
		if (collection.getSize() == 0)
			return null;
		// The variable enumeration is copied into a list once, because an Enumeration can be
		// walked only a single time.
		SubsystemValidationWorker worker = new SubsystemValidationWorker(id, collection, new ArrayList<Object>(Collections.list(vars)), callback);
		worker.start();
		return worker;
	}

	public void abortWorker()
	{
		m_aborted = true;
	}

	public void run()
	{
		for (DeviceToContact device : m_collection.getDevices())
		{
			// An abort seen here returns without calling WorkerComplete.
			if (m_aborted)
				return;
			boolean contacted = device.getIp() != null
					&& PnmSnmp.get(device.getIp(), SwdlConstants.OID_DEVICE_TYPE) != null;
			SwdlLogger.info(FILE, device.getDisplayName() + " contacted: " + contacted);
			SubsystemValidationStatus status = new SubsystemValidationStatus(device.getDisplayName());
			if (m_vars.contains("Communication Status"))
				status.put("Communication Status", contacted ? "Contacted" : "Not Contacted");
			// A device whose contact finished after an abort is not reported; if it was the last
			// device, WorkerComplete still follows.
			if (!m_aborted)
				m_callback.updateWorkerInfo(m_id, status);
		}
		m_callback.WorkerComplete(m_id);
	}
}
