package swdl.SystemComponents;

/**
 * @brief: Builds the system of a tab's operation.
 */
public abstract class BuildSystem
{
	/**
	 * The id selects the tab's adapter and keys its pending build request.
	 */
	private Integer m_operationId;

	public BuildSystem(Integer operationId)
	{
		m_operationId = operationId;
	}

	public Integer getOperationId()
	{
		return m_operationId;
	}

	/** @return 0 when the build started or completed */
	public abstract int initSystem();
}
