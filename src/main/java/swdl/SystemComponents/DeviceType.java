package swdl.SystemComponents;

/**
 * @brief: The device types that SWDL knows, by their type id in the device MIB.
 */
public class DeviceType
{
	/**
	 * The index is the type id; slot 0 is null, so id 0 has no type.
	 */
	private static final String[] NAMES = { null, "Multisite Controller", "Base Radio",
			"Repeater Site Controller", "Comparator", "HPD Site Controller" };
	private static final DeviceType[] TYPES = new DeviceType[NAMES.length];

	private int m_deviceType;

	private DeviceType(int deviceType)
	{
		m_deviceType = deviceType;
	}

	/** @return the type of the id, or null for an unknown id */
	public static synchronized DeviceType instance(int deviceType)
	{
		// Ids outside 1 to 5 give null.
		if (deviceType < 1 || deviceType >= NAMES.length)
			return null;
		if (TYPES[deviceType] == null)
			TYPES[deviceType] = new DeviceType(deviceType);
		return TYPES[deviceType];
	}

	public String getDisplayName()
	{
		return NAMES[m_deviceType];
	}

	public int getDeviceType()
	{
		return m_deviceType;
	}
}
