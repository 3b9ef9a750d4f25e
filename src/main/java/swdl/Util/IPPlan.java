package swdl.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @brief: Names of the ASTRO devices and their resolution to IP addresses:
 * by the DNS server, by the standard ASTRO IP plan or by a loaded DNS (hosts) file.
 */
public class IPPlan
{
	private static final String FILE = "IPPlan";

	/** 0 DNS server, 1 standard ASTRO IPs, 2 DNS file */
	public static int modeOfIPCalculation = 0;

	/**
	 * Matches only names of the dnsName form, such as z1-s2-ss0-t3-1.
	 */
	private static final Pattern NAME_PATTERN = Pattern.compile("z(\\d+)-s(\\d+)-ss(\\d+)-t(\\d+)-(\\d+)");
	private static final Pattern IP_PATTERN = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

	private static Map<String, String> c_dnsTable = new HashMap<String, String>();

	/**
	 * @brief: the one name pattern of the IP plans
	 * @param subsite 0 for a device named under its site
	 */
	protected static String dnsName(int devType, int zone, int site, int subsite, int index)
	{
		// dnsName(3, 1, 2, 0, 1) gives z1-s2-ss0-t3-1.
		return "z" + zone + "-s" + site + "-ss" + subsite + "-t" + devType + "-" + index;
	}

	/**
	 * @brief: loads a hosts file ("ip name..." lines, # comments); on success names resolve through it
	 * @return false when the file cannot be read or holds a line that is not a host entry
	 */
	public static boolean loadDnsFile(File file)
	{
		// A new table, so a failed load leaves the previous table and mode unchanged.
		Map<String, String> table = new HashMap<String, String>();
		try (BufferedReader reader = new BufferedReader(new FileReader(file)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Comments are cut before splitting; a blank or comment-only line gives one empty
				// field and is skipped.
				String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
				if (fields[0].isEmpty())
					continue;
				if (fields.length < 2 || !IP_PATTERN.matcher(fields[0]).matches())
				{
					SwdlLogger.error(FILE, "Not a host entry in " + file + ": " + line);
					return false;
				}
				// Names are stored lowercase and looked up lowercase, so case does not matter; a
				// name repeated later maps to its last IP.
				for (int i = 1; i < fields.length; i++)
					table.put(fields[i].toLowerCase(), fields[0]);
			}
		}
		catch (IOException e)
		{
			SwdlLogger.error(FILE, "Cannot read the DNS file " + file + ": " + e);
			return false;
		}
		// A file with no entries also fails and does not switch the mode.
		if (table.isEmpty())
			return false;
		c_dnsTable = table;
		modeOfIPCalculation = 2;
		SwdlLogger.info(FILE, "Loaded " + table.size() + " names from " + file);
		return true;
	}

	/** @return the IP address of a device name, following modeOfIPCalculation */
	public static String resolveDNS(String host) throws UnknownHostException
	{
		// An address already in dotted form is returned unchanged in every mode.
		if (IP_PATTERN.matcher(host).matches())
			return host;
		if (modeOfIPCalculation == 1)
		{
			Matcher m = NAME_PATTERN.matcher(host);
			if (!m.matches())
				throw new UnknownHostException(host);
			int subsite = Integer.parseInt(m.group(3));
			// For z1-s2-ss0-t3-1: 0*16 + 3*2 + 1 = 7, giving 10.1.2.7.
			int x = subsite * 16 + Integer.parseInt(m.group(4)) * 2 + Integer.parseInt(m.group(5));
			return "10." + m.group(1) + "." + m.group(2) + "." + x;
		}
		if (modeOfIPCalculation == 2)
		{
			String ip = c_dnsTable.get(host.toLowerCase());
			if (ip == null)
				throw new UnknownHostException(host);
			return ip;
		}
		// Mode 0, and any value other than 1 or 2, use the system resolver.
		return InetAddress.getByName(host).getHostAddress();
	}
}
