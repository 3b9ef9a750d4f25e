package swdl.Callbacks;

import javax.swing.JFrame;

/**
 * @brief: A task that a progress monitor follows.
 */
public interface ProgressCbIF
{
	JFrame getFrame();

	int getCurrent();

	int getLengthOfTask();

	String getMessage();

	void go();

	boolean isDone();

	/** @brief: called when the user cancels the monitor */
	void stop();
}
