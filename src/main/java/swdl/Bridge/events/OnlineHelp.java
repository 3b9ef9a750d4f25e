package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.ShowHTMLBrowser;

/**
 * @brief: Shows the help page in the bridge's browser window, made once.
 */
public class OnlineHelp extends PnmEvent
{
	public static final String HELP_FILE = "help/SWDLHelp.html";

	public OnlineHelp(String name, Object[] state)
	{
		super(name, state);
	}

	public void handleEvent()
	{
		SwdlBridge bridge = SwdlBridge.instance();
		// The browser is made on the first call and kept on the bridge. Later calls only show the
		// same window again.
		if (bridge.getShowHTMLBrowser() == null)
			bridge.setShowHTMLBrowser(new ShowHTMLBrowser(HELP_FILE));
		bridge.getShowHTMLBrowser().setVisible(true);
	}
}
