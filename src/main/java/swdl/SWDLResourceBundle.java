package swdl;

import java.util.ResourceBundle;

/**
 * @brief: The texts of SWDL.
 */
public class SWDLResourceBundle
{
	public static ResourceBundle getResourceBundle()
	{
		// Uses the default locale; ResourceBundle caches the loaded bundle between calls.
		return ResourceBundle.getBundle("swdl.SWDLResources");
	}
}
