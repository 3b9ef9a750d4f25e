package swdl.TreeTableGUI;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Util.SwdlLogger;

/**
 * @brief: Builds and refreshes the tree model of a tab from its connected devices.
 */
public class ValidateDataController
{
	private static final String FILE = "ValidateDataController";
	private MultisiteAdapter m_adapter;
	private ValidationModel m_model = new ValidationModel();

	public ValidateDataController(MultisiteAdapter adapter)
	{
		m_adapter = adapter;
	}

	public ValidationModel getModel()
	{
		return m_model;
	}

	/** @brief: rebuilds the model on the event thread and expands the tab's tree */
	public void refresh()
	{
		Runnable update = new Runnable()
		{
			public void run()
			{
				m_model.update(m_adapter.getLans());
				if (m_adapter.getGuiMode() != null)
					m_adapter.getGuiMode().expandTreeInSelectedTab();
			}
		};
		try
		{
			// Runs directly on the event thread, since invokeAndWait called from it throws an
			// Error.
			if (SwingUtilities.isEventDispatchThread())
				update.run();
			else
				SwingUtilities.invokeAndWait(update);
		}
		catch (InterruptedException | InvocationTargetException e)
		{
			SwdlLogger.error(FILE, "Cannot refresh the tree: " + e);
		}
	}
}
