/*
 * A tab for one device: the typed IP address, trimmed, serves both as the address returned by
 * getIpAddress and as the system identifier the jobs use, and a label after the connect buttons
 * shows the device type once setDeviceType is given one.
 */
package swdl.Gui.Multisite;

import javax.swing.JLabel;
import javax.swing.JTextField;

import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.SwApplicationInfo;

/**
 * @brief: A tab that connects to one device by its IP address.
 */
public class SingleSWDL extends GuiSWDLMode
{
	private static final long serialVersionUID = 6502127004718936117L;

	JTextField m_tfIpAddress = new JTextField(15);
	private JLabel m_lblDeviceType = new JLabel();
	private SwApplicationInfo m_swApplicationInfo = new SwApplicationInfo();

	public SingleSWDL(MultisiteAdapter adapter)
	{
		super(adapter);
		m_connectPanel.add(new JLabel("IP Address:"));
		m_connectPanel.add(m_tfIpAddress);
		// The buttons go after the address field and before the type label, which fixes their
		// order in the connect panel.
		addConnectButtons();
		m_connectPanel.add(m_lblDeviceType);
	}

	public String getIpAddress()
	{
		return m_tfIpAddress.getText().trim();
	}

	public SwApplicationInfo getSwApplicationInfo()
	{
		return m_swApplicationInfo;
	}

	public void setDeviceType(DeviceType deviceType)
	{
		m_lblDeviceType.setText(deviceType.getDisplayName());
	}

	public String getSystemIdentificator()
	{
		return getIpAddress();
	}

	protected void setFieldsEnabled(boolean enabled)
	{
		m_tfIpAddress.setEnabled(enabled);
		// Re-enabling the fields clears the type label, so a stale type is not left next to an
		// address that can now change.
		if (enabled)
			m_lblDeviceType.setText("");
	}
}
