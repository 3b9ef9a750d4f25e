package swdl.ProgressLogs;

/**
 * @brief: The steps of an operation that its log times.
 */
public enum OperationStep
{
	/**
	 * This is sent as the data of the "Current Time" event and printed beside the time.
	 */
	OPERATION_STARTED
}
