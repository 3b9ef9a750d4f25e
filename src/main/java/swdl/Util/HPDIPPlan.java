package swdl.Util;

/**
 * @brief: IP plan of an HPD site: co-located controllers are named under the site,
 * the others under their subsite.
 */
public class HPDIPPlan extends IPPlan
{
	/**
	 * Starts as co-located.
	 */
	private static boolean c_colocated = true;

	public static void setColocatedFlag(boolean colocated)
	{
		c_colocated = colocated;
	}

	public static String getDnsName(int devType, int zone, int site, int subsite, int index)
	{
		// Co-located controllers use subsite 0, the site-level form of the name.
		return dnsName(devType, zone, site, c_colocated ? 0 : subsite, index);
	}
}
