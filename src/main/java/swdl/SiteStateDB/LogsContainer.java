package swdl.SiteStateDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @brief: The errors met on a connected system, listed by View Errors.
 */
public class LogsContainer
{
	/**
	 * Adds are synchronized; iterating over getLogs needs a lock on the list.
	 */
	private List<String> m_logs = Collections.synchronizedList(new ArrayList<String>());

	public void add(String log)
	{
		m_logs.add(log);
	}

	public List<String> getLogs()
	{
		return m_logs;
	}
}
