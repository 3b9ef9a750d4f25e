package swdl.Gui;

import javax.swing.JTextField;

import swdl.SystemComponents.DeviceType;

/**
 * @brief: The version to transfer or install on the devices of one type.
 */
public class SwdlVersionField extends JTextField
{
	/**
	 * Ten is only the preferred width in columns; the text length is not limited.
	 */
	private static final long serialVersionUID = 2236154702379014178L;
	private DeviceType m_deviceType;

	public SwdlVersionField(DeviceType deviceType)
	{
		super(10);
		m_deviceType = deviceType;
	}

	public DeviceType getDeviceType()
	{
		return m_deviceType;
	}
}
