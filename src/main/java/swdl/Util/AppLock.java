package swdl.Util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * @brief: Lock file that lets one SWDL run at a time on this PC.
 */
public class AppLock
{
	private static final String FILE = "AppLock";
	private static AppLock c_instance = new AppLock();
	private FileChannel m_channel;
	private FileLock m_lock;

	public static AppLock getInstance()
	{
		return c_instance;
	}

	/** @return true when this process now holds the lock */
	public synchronized boolean acquireLock()
	{
		try
		{
			// The channel stays open while the lock is held, because closing it releases the lock.
			m_channel = new RandomAccessFile(new File(System.getProperty("java.io.tmpdir"), "swdl.lock"), "rw").getChannel();
			// tryLock returns null at once when another process holds the lock.
			m_lock = m_channel.tryLock();
		}
		catch (IOException e)
		{
			SwdlLogger.error(FILE, "Cannot take the application lock: " + e);
		}
		return m_lock != null;
	}

	public synchronized void releaseLock()
	{
		try
		{
			if (m_lock != null)
			{
				m_lock.release();
			}
			if (m_channel != null)
			{
				m_channel.close();
			}
		}
		catch (IOException e)
		{
			SwdlLogger.error(FILE, "Cannot release the application lock: " + e);
		}
		// Cleared so a later acquireLock is judged afresh.
		m_lock = null;
	}
}
