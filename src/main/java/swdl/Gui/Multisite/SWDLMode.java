package swdl.Gui.Multisite;

/**
 * @brief: The face of a tab or of the console towards the jobs.
 */
public interface SWDLMode
{
	/**
	 * Shows the message to the user of this tab or console.
	 */
	void showError(String message);

	/** @return the site key or the IP address of the system */
	String getSystemIdentificator();
}
