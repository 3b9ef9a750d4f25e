package pnm.ui;

import java.awt.Toolkit;

/**
 * @brief: Constants shared by the user interface.
 */
public interface UIConstants
{
	String IMAGES_DIR = "images/";
	/**
	 * Screen size is read once, when the interface is initialised; later display changes are not
	 * seen.
	 */
	int SCREEN_WIDTH = Toolkit.getDefaultToolkit().getScreenSize().width;
	int SCREEN_HEIGHT = Toolkit.getDefaultToolkit().getScreenSize().height;
}
