package swdl.RSBuilder;

/**
 * @brief: Told when a subsystem build request completes, with its status.
 */
public interface RSBuilderCallbackIF
{
	void buildRequestComplete(int requestId, int requestStatus);

	/**
	 * Same as the two-argument form, with extra data about the request.
	 */
	void buildRequestComplete(int requestId, int requestStatus, Object additionalInfo);
}
