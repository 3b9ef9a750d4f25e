package swdl.SubsystemValidation;

import swdl.RSBuilder.SubsystemIdentifier;

/**
 * @brief: Told by a validation worker of each device's status and of its end.
 */
public interface SubsystemManagerCallbackIF
{
	void updateWorkerInfo(String workerId, SubsystemValidationStatus status);

	/**
	 * Not called when the worker stops on abort before a device.
	 */
	void WorkerComplete(String workerId);

	SubsystemIdentifier getSSInfo();
}
