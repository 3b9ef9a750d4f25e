package swdl.Util;

/**
 * @brief: IP plan of a Simulcast site: its controllers are named under the site.
 */
public class SimulcastIPPlan extends IPPlan
{
	/**
	 * subsite is not used. The controllers are named under the site, so subsite 0 is always
	 * passed.
	 */
	public static String getDnsName(int devType, int zone, int site, int subsite, int index)
	{
		return dnsName(devType, zone, site, 0, index);
	}
}
