package swdl.Util;

/**
 * @brief: IP plan of a Repeater (IR) site.
 */
public class IRIPPlan extends IPPlan
{
	/**
	 * The Repeater site has no subsite level, so its names are always built with subsite 0.
	 */
	public static String getDnsName(int devType, int zone, int site, int index)
	{
		return dnsName(devType, zone, site, 0, index);
	}
}
