package swdl.SiteStateDB;

/**
 * @brief: The state of an operation on a device or a site.
 */
public class OperationStatus
{
	public enum State { IDLE, INPROGRESS_SUCCESS, INPROGRESS_FAILURE, SUCCESS, FAILURE }

	/**
	 * Volatile, so a state set on one thread is seen on others without locking.
	 */
	private volatile State m_state = State.IDLE;

	public State getState()
	{
		return m_state;
	}

	public void setState(State state)
	{
		m_state = state;
	}

	/** @return true while the operation runs */
	public boolean isWorking()
	{
		// Both in-progress states count as working, whatever their outcome so far.
		return m_state == State.INPROGRESS_SUCCESS || m_state == State.INPROGRESS_FAILURE;
	}
}
