package pnm.util;

/**
 * @brief: Hands an event to its listener at once, in the caller's thread.
 */
public class PnmEventDistributor
{
	public static void generateEvent(PnmEvent e, PnmActiveObject listener)
	{
		// The event is not queued, so it may run while the listener's own thread is handling
		// another event.
		listener.receiveEvent(e);
	}
}
