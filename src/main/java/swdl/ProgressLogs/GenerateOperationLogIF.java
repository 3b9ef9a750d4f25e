package swdl.ProgressLogs;

/**
 * @brief: Writes the start of an operation's log.
 */
public interface GenerateOperationLogIF
{
	/**
	 * The implementations here catch their own errors, so a caller gets no exception back.
	 */
	void generateLog(Integer operationId);
}
