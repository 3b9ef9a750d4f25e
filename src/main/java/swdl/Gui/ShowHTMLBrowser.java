/*
 * A help window that loads a local HTML file by path into a read-only editor pane; it sizes and
 * centers itself but leaves showing it to the caller.
 */
package swdl.Gui;

import java.io.File;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import swdl.Util.SwdlLogger;

/**
 * @brief: Window showing a local HTML file.
 */
public class ShowHTMLBrowser extends JFrame
{
	private static final long serialVersionUID = -4452183117498402717L;
	private static final String FILE = "ShowHTMLBrowser";

	public ShowHTMLBrowser(String htmlFile)
	{
		super("SWDL Help");
		JEditorPane pane = new JEditorPane();
		pane.setEditable(false);
		try
		{
			pane.setPage(new File(htmlFile).toURI().toURL());
		}
		catch (IOException e)
		{
			// A file that cannot be loaded is logged, and its name is shown in place of the page.
			SwdlLogger.error(FILE, "Cannot show " + htmlFile + ": " + e);
			pane.setText("Cannot show " + htmlFile);
		}
		getContentPane().add(new JScrollPane(pane));
		setSize(600, 500);
		setLocationRelativeTo(null);
	}
}
