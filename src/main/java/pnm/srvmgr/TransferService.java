package pnm.srvmgr;

/**
 * @brief: The ways a software version is transferred to a device.
 */
public class TransferService
{
	/**
	 * NONE is declared first, so its ordinal is 0.
	 */
	public enum TransferMode { NONE, CLEAR, SECURE }
}
