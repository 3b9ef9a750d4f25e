/*
 * A non-modal dialog that takes the next window id from SwdlBridge and registers itself in the
 * bridge's selection-window list under it. OK calls the bridge's ShowCreateOpWindow and adds a
 * tab, Site mapping to SIMULCAST and Single Device to SS_SWDLSITE; OK and Cancel both dispose it.
 */
package swdl.Gui;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.SystemComponents.SubSystemType;

/**
 * @brief: Asks whether a new tab connects to a site or to a single device.
 */
public class SubsystemTypeSelectionWindow extends JDialog implements ActionListener
{
	private static final long serialVersionUID = -8148301728565390145L;
	/**
	 * Taken once per dialog, so this id also becomes the operation id of the tab it creates.
	 */
	private Integer m_opId = SwdlBridge.getNextWindowId();
	JRadioButton m_rbSite = new JRadioButton("Site", true);
	JRadioButton m_rbSingle = new JRadioButton("Single Device");
	JButton m_btnOk = new JButton("OK");
	private JButton m_btnCancel = new JButton("Cancel");

	public SubsystemTypeSelectionWindow(JFrame parent)
	{
		super(parent, "New Tab", false);
		ButtonGroup group = new ButtonGroup();
		group.add(m_rbSite);
		group.add(m_rbSingle);
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(m_btnOk);
		buttons.add(m_btnCancel);
		getContentPane().setLayout(new GridLayout(3, 1));
		getContentPane().add(m_rbSite);
		getContentPane().add(m_rbSingle);
		getContentPane().add(buttons);
		m_btnOk.addActionListener(this);
		m_btnCancel.addActionListener(this);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		SwdlBridge.instance().getSubsystemSelectionWindowPacketList().put(m_opId, this);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_btnOk)
		{
			SwdlBridge.instance().ShowCreateOpWindow(m_opId, false);
			// Disposal comes after the tab is added, so the id stays registered in the bridge list
			// while both calls run.
			MultisiteManager.getMultisiteManager().addNewTab(m_opId, m_rbSite.isSelected() ? SubSystemType.SIMULCAST : SubSystemType.SS_SWDLSITE);
		}
		dispose();
	}

	public void dispose()
	{
		// Overridden so every way out, including the window's own close under DISPOSE_ON_CLOSE,
		// removes the id from the bridge list.
		SwdlBridge.instance().getSubsystemSelectionWindowPacketList().remove(m_opId);
		super.dispose();
	}
}
