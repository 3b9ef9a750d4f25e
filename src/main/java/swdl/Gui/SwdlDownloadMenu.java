/*
 * Adds an Action menu holding Clean Log Files between the File and Help menus, and sends a
 * CleanLogFiles event to the stored listener when it is clicked. Labels and clicks it does not
 * handle are passed to the superclass.
 */
package swdl.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import pnm.util.PnmActiveObject;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.CleanLogFiles;
import swdl.Util.SwdlConstants;

public class SwdlDownloadMenu extends SwdlMenu implements SwdlConstants, ActionListener
{
	private static final long serialVersionUID = -7921527136989746648L;
	protected JMenu m_actionMenu;
	public JMenuItem m_actionCleanLogs;

	public SwdlDownloadMenu(JFrame parFrame)
	{
		super(parFrame);
	}

	@Override
	protected void createMenus()
	{
		// The superclass creates the File and Help menus first; the Action menu must exist before
		// addMenus places it.
		super.createMenus();

		m_actionMenu = new JMenu("Action");
		m_actionCleanLogs = new JMenuItem("Clean Log Files");
		m_actionMenu.add(m_actionCleanLogs);
	}

	@Override
	protected void addMenus()
	{
		add(m_fileMenu);
		// The order here sets the order of the menus in the bar.
		add(m_actionMenu);
		add(m_helpMenu);
	}

	public void addListener(PnmActiveObject listener, Object[] attr)
	{
		super.addListener(listener, attr);
		// The listener and attributes are stored by the superclass call, so they are set before
		// any click can send CleanLogFiles.
		m_actionCleanLogs.addActionListener(this);
	}

	public void enableMenuItem(String item, boolean enable)
	{
		if (item.equals("Clean Log Files"))
		{	m_actionCleanLogs.setEnabled(enable);	}
		else
		{	super.enableMenuItem(item, enable);	}
	}

	public void actionPerformed(ActionEvent ev)
	{
		Object obj = ev.getSource();

		if (obj == m_actionCleanLogs)
			PnmEventDistributor.generateEvent(new CleanLogFiles("CleanLogFiles", m_attr), m_listener);
		else
			super.actionPerformed(ev);
	}
}
