package swdl.Bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief: The version to download for each device type of an operation.
 */
public class DownloadInfo
{
	/**
	 * The two lists stay parallel: index i of each describes the same entry.
	 */
	private List<Integer> m_deviceTypes = new ArrayList<Integer>();
	private List<String> m_versions = new ArrayList<String>();

	public void add(int deviceType, String version)
	{
		m_deviceTypes.add(deviceType);
		m_versions.add(version);
	}

	public int getCount()
	{
		return m_deviceTypes.size();
	}

	public int getDeviceType(int i)
	{
		// Throws for i outside 0 to getCount() - 1.
		return m_deviceTypes.get(i);
	}

	public String getVersionOfFileset(int i)
	{
		return m_versions.get(i);
	}
}
