package swdl.SubsystemValidation;

import java.util.HashMap;

/**
 * @brief: The values that a validation worker found for one device, by variable name.
 */
public class SubsystemValidationStatus extends HashMap<String, Object>
{
	private static final long serialVersionUID = -2301772587915637420L;
	/**
	 * The worker passes the device's display name here.
	 */
	private String m_deviceId;

	/**
	 * Starts empty; the worker adds a key only for requested variables.
	 */
	public SubsystemValidationStatus(String deviceId)
	{
		m_deviceId = deviceId;
	}

	public String getDeviceId()
	{
		return m_deviceId;
	}
}
