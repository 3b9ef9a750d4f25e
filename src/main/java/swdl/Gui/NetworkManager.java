/*
 * Builds a text listing of each network interface of this PC, with its up or down state and its
 * addresses indented beneath it, and shows it in a read-only, non-modal dialog centered on the
 * parent.
 */
package swdl.Gui;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * @brief: Non-modal dialog listing this PC's network interfaces and their addresses.
 */
public class NetworkManager extends JDialog
{
	private static final long serialVersionUID = 7391026419758346211L;

	public NetworkManager(JFrame parent, String title)
	{
		super(parent, title, false);
		StringBuilder text = new StringBuilder();
		try
		{
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				text.append(ni.getDisplayName()).append(ni.isUp() ? " (up)" : " (down)").append("\n");
				for (InetAddress address : Collections.list(ni.getInetAddresses()))
					text.append("    ").append(address.getHostAddress()).append("\n");
			}
		}
		catch (SocketException e)
		{
			// A failure partway keeps the lines already built and appends the error after them.
			text.append("Cannot list the network interfaces: ").append(e.getMessage());
		}
		JTextArea area = new JTextArea(text.toString(), 15, 40);
		area.setEditable(false);
		getContentPane().add(new JScrollPane(area));
		pack();
		setLocationRelativeTo(parent);
		// The constructor itself shows the dialog, so creating one is enough.
		setVisible(true);
	}
}
