/*
 * On the Swing event thread, opens a progress monitor for a ProgressCbIF task, starts the task,
 * then polls it once a second with a Swing timer: Cancel stops the task, completion closes the
 * monitor, otherwise bar and note advance.
 */
package swdl.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import swdl.Callbacks.ProgressCbIF;

/**
 * @brief: Shows the progress of a task each second until it is done; Cancel stops the task.
 */
public class ProgressMonitorConnect
{
	public static void invoke(final ProgressCbIF task)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				final ProgressMonitor monitor = new ProgressMonitor(task.getFrame(), "Connecting", html(task.getMessage()) + "<br><br><br><br>", 0, task.getLengthOfTask());
				monitor.setMillisToDecideToPopup(0);
				monitor.setMillisToPopup(0);
				// Both delays are zero and progress starts at 1, so the monitor pops up at once.
				monitor.setProgress(1);
				task.go();
				new Timer(1000, new ActionListener()
				{
					private int m_progress = 1;

					public void actionPerformed(ActionEvent e)
					{
						if (monitor.isCanceled())
						{
							((Timer) e.getSource()).stop();
							task.stop();
						}
						else if (task.isDone())
						{
							((Timer) e.getSource()).stop();
							monitor.close();
						}
						else
						{
							// getCurrent is added to a running total capped one below the length,
							// so the monitor never reaches its maximum and closes itself before
							// isDone is true; a length of 10 caps the bar at 9.
							m_progress = Math.min(m_progress + task.getCurrent(), task.getLengthOfTask() - 1);
							monitor.setNote(html(task.getMessage()));
							monitor.setProgress(m_progress);
						}
					}
				}).start();
			}
		});
	}

	private static String html(String text)
	{
		return "<html>" + text.replace("\n", "<br>") + "</html>";
	}
}
