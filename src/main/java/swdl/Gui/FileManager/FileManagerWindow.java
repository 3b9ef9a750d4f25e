/*
 * Opens a window that lists the names in the filesets folder, relative to the working directory.
 * The names are sorted, one per line.
 */
package swdl.Gui.FileManager;

import java.io.File;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import swdl.Gui.SwdlMenu;

/**
 * @brief: Lists the filesets of the fileset folder.
 */
public class FileManagerWindow extends JFrame
{
	private static final long serialVersionUID = -3010958410384113542L;
	public static final String FILESET_DIR = "filesets/";

	public FileManagerWindow()
	{
		super(SwdlMenu.c_strFileManagerTitle);
		String[] filesets = new File(FILESET_DIR).list();
		String text = "No filesets in " + new File(FILESET_DIR).getAbsolutePath();
		// list gives null when the folder is missing or unreadable; that case and an empty folder
		// both keep the message that names the folder's absolute path.
		if (filesets != null && filesets.length > 0)
		{
			Arrays.sort(filesets);
			text = String.join("\n", filesets);
		}
		JTextArea area = new JTextArea(text, 15, 40);
		area.setEditable(false);
		getContentPane().add(new JScrollPane(area));
		pack();
	}
}
