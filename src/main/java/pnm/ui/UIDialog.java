package pnm.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * @brief: Common dialogs.
 */
public class UIDialog
{
	/** @return true when the user answers Yes */
	public static boolean showConfirmDialog(Component parent, String message)
	{
		// Closing the dialog or answering No both give false.
		return JOptionPane.showConfirmDialog(parent, message, "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}
}
