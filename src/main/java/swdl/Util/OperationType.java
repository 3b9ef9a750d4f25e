/*
 * Names the two download operations, Transfer and Install; toString returns each one's display
 * label.
 */
package swdl.Util;

/**
 * @brief: The download operations.
 */
public enum OperationType
{
	TRANSFER("Transfer"), INSTALL("Install");

	private String m_label;

	OperationType(String label)
	{
		m_label = label;
	}

	public String toString()
	{
		return m_label;
	}
}
