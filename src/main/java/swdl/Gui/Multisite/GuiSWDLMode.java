/*
 * Builds one tab panel in three parts. The connection row is on top, the device tree sits above
 * the message box in a split pane, and the operation row below holds the transfer or install
 * choice, the concurrency spinner, Start Operation and one version field per device type. Clicks
 * are passed to the MultisiteAdapter, which does the work and calls updateState after connecting,
 * disconnecting and each operation. Changes made from worker threads reach Swing through
 * invokeLater.
 */
package swdl.Gui.Multisite;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import swdl.Gui.SwdlVersionField;
import swdl.SiteStateDB.Device;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.DeviceType;
import swdl.Util.ActionMenuMode;

/**
 * @brief: A tab: its connection row, the tree of the connected devices, the message box
 * and the operation row.
 */
public abstract class GuiSWDLMode extends JPanel implements SWDLMode, ActionListener
{
	private static final long serialVersionUID = 3378254618021593124L;

	protected MultisiteAdapter m_adapter;
	protected JPanel m_connectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JButton m_btnConnect = new JButton("Connect");
	JButton m_btnDisconnect = new JButton("Disconnect");
	JTree m_tree;
	JTextArea m_messageBox = new JTextArea(6, 60);
	JRadioButton m_rbTransfer = new JRadioButton("Transfer", true);
	JRadioButton m_rbInstall = new JRadioButton("Install");
	JRadioButton m_rbTransferInstall = new JRadioButton("Transfer and Install");
	JPanel m_versionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	List<SwdlVersionField> m_versionFields = new ArrayList<SwdlVersionField>();
	/**
	 * Concurrent installs runs from 1 to 16 in steps of 1 and starts at 1.
	 * MultisiteAdapter.getMultipleChannelsInstall reads it.
	 */
	JSpinner m_spinConcurrentInstalls = new JSpinner(new SpinnerNumberModel(1, 1, 16, 1));
	JButton m_btnStartOperation = new JButton("Start Operation");

	protected GuiSWDLMode(MultisiteAdapter adapter)
	{
		super(new BorderLayout());
		m_adapter = adapter;
		m_tree = new JTree(adapter.getTreeController().getModel());
		m_messageBox.setEditable(false);

		JPanel operationPanel = new JPanel(new BorderLayout());
		JPanel choicePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ButtonGroup group = new ButtonGroup();
		for (JRadioButton button : new JRadioButton[] { m_rbTransfer, m_rbInstall, m_rbTransferInstall })
		{
			group.add(button);
			choicePanel.add(button);
		}
		choicePanel.add(new JLabel("Concurrent installs:"));
		choicePanel.add(m_spinConcurrentInstalls);
		choicePanel.add(m_btnStartOperation);
		operationPanel.add(choicePanel, BorderLayout.NORTH);
		operationPanel.add(m_versionPanel, BorderLayout.CENTER);

		add(m_connectPanel, BorderLayout.NORTH);
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(m_tree), new JScrollPane(m_messageBox)), BorderLayout.CENTER);
		add(operationPanel, BorderLayout.SOUTH);

		m_btnConnect.addActionListener(this);
		m_btnDisconnect.addActionListener(this);
		m_btnStartOperation.addActionListener(this);
		// updateState defers its work to a later run on the event thread. That way the subclass's
		// setFieldsEnabled is not called from inside this constructor, before the subclass has set
		// its own fields.
		updateState();
	}

	/** @brief: adds the connect and disconnect buttons after the subclass's fields */
	protected void addConnectButtons()
	{
		m_connectPanel.add(m_btnConnect);
		m_connectPanel.add(m_btnDisconnect);
	}

	/** @brief: enables the subclass's connection fields */
	protected abstract void setFieldsEnabled(boolean enabled);

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_btnConnect)
		{
			// Connect and the fields are disabled at once, so a second click cannot start another
			// build while the worker thread runs. updateState sets them again after the connect or
			// disconnect.
			m_btnConnect.setEnabled(false);
			setFieldsEnabled(false);
			m_adapter.handleConnect();
		}
		else if (e.getSource() == m_btnDisconnect)
		{
			m_adapter.handleDisconnect();
		}
		else if (e.getSource() == m_btnStartOperation)
		{
			// The first flag is false only for Install and the second is false only for Transfer.
			// Transfer and Install gives true, true.
			m_adapter.handleStartOperation(new StartDownload(!m_rbInstall.isSelected(), !m_rbTransfer.isSelected()));
		}
	}

	public void expandTreeInSelectedTab()
	{
		// getRowCount is read again on each pass, so rows shown by expanding a node are expanded
		// as well.
		for (int row = 0; row < m_tree.getRowCount(); row++)
			m_tree.expandRow(row);
	}

	public void collapseTreeInSelectedTab()
	{
		// Collapsing from the bottom keeps the upper row indexes valid. The loop stops at row 1,
		// so the root stays expanded.
		for (int row = m_tree.getRowCount() - 1; row > 0; row--)
			m_tree.collapseRow(row);
	}

	public void clearMessageBox()
	{
		m_messageBox.setText("");
	}

	/** @brief: adds a line to the message box */
	public void appendMessage(final String message)
	{
		// Worker threads call this, so the append is queued to the event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				m_messageBox.append(message + "\n");
			}
		});
	}

	public void showError(final String message)
	{
		// Both steps are queued in order, so the line is in the box before the dialog opens.
		appendMessage("ERROR: " + message);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(GuiSWDLMode.this, message, "SWDL Error", JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/** @return the Action menu items that the tab's state enables */
	public ActionMenuMode getActionMenuMode()
	{
		// The order of the checks matters: a running operation is reported only on a connected
		// tab.
		if (!m_adapter.isConnected())
			return ActionMenuMode.DISCONNECTED;
		if (m_adapter.isOperationRunning())
			return ActionMenuMode.OPERATION_RUNNING;
		return m_adapter.getSiteMode() != null ? ActionMenuMode.SITE_CONNECTED : ActionMenuMode.SINGLE_CONNECTED;
	}

	/**
	 * @brief: Start Operation is enabled on a connected idle tab where no device failed
	 * to answer, unless Override Restriction is selected.
	 */
	public void enableBtnStartOperation()
	{
		SiteStateDB db = SiteStateDB.getInstance();
		String id = getSystemIdentificator();
		// For example, a connected idle tab where the override is allowed but not selected gets a
		// disabled button.
		m_btnStartOperation.setEnabled(m_adapter.isConnected() && !m_adapter.isOperationRunning()
				&& (!db.isOverrideRestrictionAllowed(id) || db.isOverrideRestrictionSelected(id)));
	}

	/** @brief: sets the buttons, fields and version fields after a change of the connection or operation */
	void updateState()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				boolean connected = m_adapter.isConnected();
				m_btnConnect.setEnabled(!connected);
				m_btnDisconnect.setEnabled(connected && !m_adapter.isOperationRunning());
				setFieldsEnabled(!connected);
				// The fields are rebuilt when disconnected, which leaves none because there are no
				// devices, or when none exist yet. A connected tab keeps the versions already
				// typed.
				if (!connected || m_versionFields.isEmpty())
					createVersionFields();
				enableBtnStartOperation();
			}
		});
	}

	/** @brief: one version field for each device type of the connected devices */
	private void createVersionFields()
	{
		// The TreeSet removes duplicate types and sorts them. Devices of types 5, 3 and 5 give
		// fields for 3, then 5.
		TreeSet<Integer> types = new TreeSet<Integer>();
		for (Device device : m_adapter.getDevices())
			types.add(device.getProdId());
		m_versionFields.clear();
		m_versionPanel.removeAll();
		for (Integer type : types)
		{
			SwdlVersionField field = new SwdlVersionField(DeviceType.instance(type));
			m_versionFields.add(field);
			m_versionPanel.add(new JLabel(DeviceType.instance(type).getDisplayName() + " version:"));
			m_versionPanel.add(field);
		}
		m_versionPanel.revalidate();
		m_versionPanel.repaint();
	}
}
