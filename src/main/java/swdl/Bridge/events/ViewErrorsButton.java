/*
 * Shows the logged errors of the system behind the tab whose operation id is state[0]. They appear
 * in a read-only scrolling dialog, one error per line.
 */
package swdl.Bridge.events;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import pnm.util.PnmEvent;

import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.SiteStateDB.LogsContainer;
import swdl.SiteStateDB.SiteStateDB;

/**
 * @brief: Lists the errors met on the system of a tab (state[0] = operation id).
 */
public class ViewErrorsButton extends PnmEvent
{
	public ViewErrorsButton(String name, Object[] state)
	{
		super(name, state);
	}

	public void handleEvent()
	{
		String id = MultisiteAdapterFactory.getMultiSiteAdapter((Integer) getState()[0]).getSWDLMode().getSystemIdentificator();
		LogsContainer logs = SiteStateDB.getInstance().getLogsContainer(id);
		// A missing log container and an empty list both show No errors.
		String text = (logs == null || logs.getLogs().isEmpty()) ? "No errors" : String.join("\n", logs.getLogs());
		JTextArea area = new JTextArea(text, 10, 50);
		area.setEditable(false);
		JDialog dialog = new JOptionPane(new JScrollPane(area), JOptionPane.INFORMATION_MESSAGE)
				.createDialog(MultisiteManager.getMultisiteManager(), "Errors of " + id);
		// createDialog returns a modal dialog. Making it non-modal lets the user keep using the
		// main window while the list stays open.
		dialog.setModal(false);
		dialog.setVisible(true);
	}
}
