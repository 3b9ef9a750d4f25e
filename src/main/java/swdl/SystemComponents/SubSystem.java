/*
 * Holds a connected system's type, its main controller wrapped as an IPDevice from the given IP,
 * and an instance id kept as text; the builder passes 0, which gives "0".
 */
package swdl.SystemComponents;

/**
 * @brief: A connected system and its main controller.
 */
public class SubSystem
{
	private String m_instanceId;
	private IPDevice m_mainController;
	private SubSystemType m_type;

	public SubSystem(int instanceId, String ip, SubSystemType type)
	{
		m_instanceId = String.valueOf(instanceId);
		m_mainController = new IPDevice(ip);
		m_type = type;
	}

	public IPDevice getMainController()
	{
		return m_mainController;
	}

	public String getInstanceId()
	{
		return m_instanceId;
	}

	public void setInstanceId(String instanceId)
	{
		m_instanceId = instanceId;
	}
}
