package pnm.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * @brief: A thread that takes the events queued to it, one at a time, and receives them.
 */
public abstract class PnmActiveObject extends Thread
{
	private BlockingQueue<PnmEvent> m_queue = new LinkedBlockingQueue<PnmEvent>();

	/** @brief: queues an event for this object's thread */
	public void addEvent(PnmEvent e)
	{
		// The queue is unbounded, so adding never blocks the caller.
		m_queue.add(e);
	}

	public void run()
	{
		while (true)
		{
			try
			{
				// Blocks until an event is queued, then handles events one at a time in queue
				// order.
				receiveEvent(m_queue.take());
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the thread, and events still queued are never received.
				return;
			}
		}
	}

	public abstract void receiveEvent(PnmEvent e);
}
