/*
 * Keeps, per operation id, the log file, the text that file held when the operation was
 * initialized, and an ordered map of titled sections. Each call to log updates at most one
 * section, then rewrites the whole file as the earlier text followed by each section in
 * first-insertion order, so a repeated action replaces its section instead of appending. The
 * singleton's log method is synchronized, keeping the three maps consistent across threads.
 */
package swdl.ProgressLogs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import swdl.TreeTableGUI.ValidationModel;
import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

/**
 * @brief: Writes the log file of each operation from its progress log events. The file
 * holds one section per action, so an updated table replaces its earlier content.
 */
public class SWDLLogManager
{
	private static final String FILE = "SWDLLogManager";
	/** key of the tree model in the "Update TreeTable" data */
	public static final String PREOPTABLEDATA = "PreOpTableData";

	private static SWDLLogManager c_instance = new SWDLLogManager();
	private Map<Integer, File> m_files = new LinkedHashMap<Integer, File>();
	private Map<Integer, Map<String, String>> m_sections = new LinkedHashMap<Integer, Map<String, String>>();
	/** what the log file held before the current operation started: an earlier start in the same minute */
	private Map<Integer, String> m_earlierLogs = new LinkedHashMap<Integer, String>();

	public static SWDLLogManager getInstance()
	{
		return c_instance;
	}

	/** @brief: records one action of an operation and rewrites its log file */
	public synchronized void log(String action, Object data, Integer opId)
	{
		// Initialize must come first for an operation; other actions on an unknown id change
		// nothing and write nothing, since section and write both check for the id.
		if (action.equals("Initialize"))
		{
			File file = new File(ApplParams.instance().getLogPath(), (String) data);
			m_files.put(opId, file);
			m_sections.put(opId, new LinkedHashMap<String, String>());
			// Initializing the same id again starts its sections anew, with the file's current
			// text kept as its head.
			m_earlierLogs.put(opId, read(file));
		}
		else if (action.equals("Update Device Setup table"))
			section(opId, "Device Setup", table((Map<?, ?>) data));
		else if (action.equals("Update Operation Setup table"))
			section(opId, "Operation Setup", table((Map<?, ?>) data));
		else if (action.equals("Update TreeTable"))
			section(opId, "Devices", tree((DefaultMutableTreeNode) ((ValidationModel) ((Map<?, ?>) data).get(PREOPTABLEDATA)).getRoot()));
		else if (action.equals("Current Time"))
			section(opId, "Time", data + ": " + DateFormat.getDateTimeInstance().format(new Date()) + "\n");
		// Unrecognized actions still reach here and rewrite the file unchanged.
		write(opId);
	}

	private void section(Integer opId, String title, String text)
	{
		if (m_sections.containsKey(opId))
			m_sections.get(opId).put(title, text);
	}

	private static String table(Map<?, ?> data)
	{
		StringBuilder text = new StringBuilder();
		for (Map.Entry<?, ?> entry : data.entrySet())
			text.append(entry.getKey().toString().replaceAll(":\\s*$", "").trim()).append(": ").append(entry.getValue()).append("\n");
		return text.toString();
	}

	private static String tree(DefaultMutableTreeNode root)
	{
		StringBuilder text = new StringBuilder();
		for (Enumeration<?> nodes = root.preorderEnumeration(); nodes.hasMoreElements();)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			// Each level of depth adds two spaces; the root, at level 0, has none.
			text.append("  ".repeat(node.getLevel())).append(node.getUserObject()).append("\n");
		}
		return text.toString();
	}

	private static String read(File file)
	{
		try
		{
			return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
		}
		catch (IOException e)
		{
			SwdlLogger.error(FILE, "Cannot read the operation log " + file + ": " + e);
			return "";
		}
	}

	private void write(Integer opId)
	{
		File file = m_files.get(opId);
		if (file == null)
			return;
		// FileWriter truncates the file, which is why the earlier text is written back first.
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file))
		{
			writer.write(m_earlierLogs.get(opId));
			for (Map.Entry<String, String> section : m_sections.get(opId).entrySet())
				writer.write("== " + section.getKey() + " ==\n" + section.getValue() + "\n");
		}
		catch (IOException e)
		{
			SwdlLogger.error(FILE, "Cannot write the operation log " + file + ": " + e);
		}
	}
}
