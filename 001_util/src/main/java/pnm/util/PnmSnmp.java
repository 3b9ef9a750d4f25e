package pnm.util;

import java.util.List;

/**
 * SKELETON - to be implemented.
 */
public class PnmSnmp
{
	public static long ping(String host, int timeoutMs) { return -1; }
	public static int checkSnmpVersion(String ip) { return 1; }
	public static int checkSnmpVersion(String[] ips) { return 1; }
	public static String get(String ip, String oid) { return null; }
	public static boolean set(String ip, String oid, Object value) { return false; }
	public static List<String> walk(String ip, String columnOid) { return null; }
	public static int getRetries() { return 1; }
	public static int getTimeOut() { return 1000; }
	public static void setUseSnmpV1Only(boolean v1Only) { }
	public static void setCredentials(String user, String password) { }
	public static void setStopFlag(Integer opId, boolean stop) { }
	public static boolean getStopFlag(String ip) { return false; }
	public static void updateSnmpAttributes(Integer oldOpId, Integer newOpId) { }
}
