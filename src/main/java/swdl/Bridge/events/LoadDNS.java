/*
 * Asks for a DNS file, starting in the working directory, and hands it to IPPlan.loadDnsFile. An
 * error dialog appears only when a file was chosen and loading returned false.
 */
package swdl.Bridge.events;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import pnm.util.PnmEvent;

import swdl.Gui.Multisite.MultisiteManager;
import swdl.Util.IPPlan;

/**
 * @brief: Asks for a DNS (hosts) file and resolves names through it.
 */
public class LoadDNS extends PnmEvent
{
	public LoadDNS(String name, Object[] state)
	{
		super(name, state);
	}

	public void handleEvent()
	{
		JFileChooser chooser = new JFileChooser(".");
		chooser.setDialogTitle("Load DNS File");
		// The && stops on cancel, so no load is tried and no error is shown.
		if (chooser.showOpenDialog(MultisiteManager.getMultisiteManager()) == JFileChooser.APPROVE_OPTION
				&& !IPPlan.loadDnsFile(chooser.getSelectedFile()))
		{
			JOptionPane.showMessageDialog(MultisiteManager.getMultisiteManager(), "The file " + chooser.getSelectedFile()
					+ " is not a valid DNS file.", "Load DNS File", JOptionPane.ERROR_MESSAGE);
		}
	}
}
