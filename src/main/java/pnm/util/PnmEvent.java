package pnm.util;

/**
 * @brief: An event with a name and a state, handled by the active object that receives it.
 */
public abstract class PnmEvent
{
	private String m_name;
	private Object[] m_state;

	public PnmEvent(String name, Object[] state)
	{
		m_name = name;
		// The state array is stored as given, not copied.
		m_state = state;
	}

	public String getName()
	{
		return m_name;
	}

	public Object[] getState()
	{
		return m_state;
	}

	/** @brief: the work of the event */
	public abstract void handleEvent();
}
