package pnm.util;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import swdl.SiteStateDB.SiteStateDB;
import swdl.Util.ApplParams;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

/**
 * @brief: Static SNMP client of the devices (SNMPv3 authNoPriv with HMAC192SHA256, or SNMPv1
 *         with community "public"). Keeps its own USM, so an SNMP agent may run in the same JVM.
 */
public class PnmSnmp
{
	private static final String FILE = "PnmSnmp";
	private static final String COMMUNITY = "public";
	/**
	 * Standard SNMP agent port.
	 */
	private static final int PORT = 161;

	private static Snmp c_snmp;
	private static USM c_usm;
	private static boolean c_credentialsSet = false;
	private static volatile String c_user;
	private static volatile String c_password;
	private static volatile boolean c_v1Only = false;
	/** SNMP version (SnmpConstants.version1 / version3) that answered, per IP */
	private static final Map<String, Integer> c_versions = new ConcurrentHashMap<String, Integer>();
	/** stop flag per operation id */
	private static final Map<Integer, Boolean> c_stopFlags = new ConcurrentHashMap<Integer, Boolean>();

	/** @brief: ms the host took to answer a reachability test, -1 when it did not answer */
	public static long ping(String host, int timeoutMs)
	{
		if (host == null || host.isEmpty())
		{
			return -1;
		}
		try
		{
			long start = System.currentTimeMillis();
			// Timing starts before the name lookup, so the result includes DNS resolution time.
			if (InetAddress.getByName(host).isReachable(timeoutMs))
			{
				return System.currentTimeMillis() - start;
			}
		}
		catch (IOException e)
		{
			SwdlLogger.debug(FILE, "ping " + host + ": " + e);
		}
		return -1;
	}

	/**
	 * @brief: finds the SNMP version the device answers (v3 then v1, or only v1) and remembers it
	 * @return 0 when the device answered, 1 when it did not or the operation was stopped
	 */
	public static int checkSnmpVersion(String ip)
	{
		if (ip == null)
		{
			return 1;
		}
		// SNMPv3 is tried first, so SNMPv1 is used only when v3 gives no answer.
		int[] versions = c_v1Only ? new int[] { SnmpConstants.version1 }
				: new int[] { SnmpConstants.version3, SnmpConstants.version1 };
		for (int version : versions)
		{
			// The flag is checked before each attempt, so a stop also takes effect between the v3
			// and v1 tries.
			if (getStopFlag(ip))
			{
				SwdlLogger.info(FILE, "SNMP check of " + ip + " stopped");
				return 1;
			}
			// Any response counts, even one with an error status. A REPORT or missing v3
			// credentials give null, so the check falls back to v1.
			if (request(ip, version, PDU.GET, new VariableBinding(new OID(SwdlConstants.OID_DEVICE_TYPE))) != null)
			{
				c_versions.put(ip, version);
				return 0;
			}
		}
		SwdlLogger.warn(FILE, "No SNMP answer from " + ip);
		return 1;
	}

	/** @brief: checks every non-null IP; the first non-zero result, else 0 */
	public static int checkSnmpVersion(String[] ips)
	{
		for (String ip : ips)
		{
			// Null entries are skipped and count as 0.
			int rc = (ip == null) ? 0 : checkSnmpVersion(ip);
			if (rc != 0)
			{
				return rc;
			}
		}
		return 0;
	}

	/** @brief: the value of the OID as text, or null when the device has none or does not answer */
	public static String get(String ip, String oid)
	{
		// With no remembered version, the version check runs first, so one GET can cost up to
		// three requests.
		Integer version = version(ip);
		PDU response = (version == null) ? null
				: request(ip, version, PDU.GET, new VariableBinding(new OID(oid)));
		// An exception value (noSuchObject, noSuchInstance, endOfMibView) is reported as null.
		if (response == null || response.getErrorStatus() != 0 || response.size() == 0
				|| response.get(0).getVariable().isException())
		{
			return null;
		}
		return text(response.get(0).getVariable());
	}

	/** @brief: sets a Variable, Integer (Integer32) or String (OctetString); true on error status 0 */
	public static boolean set(String ip, String oid, Object value)
	{
		// Values of any other type give null here, so nothing is sent and the result is false.
		Variable variable = (value instanceof Variable) ? (Variable) value
				: (value instanceof Integer) ? new Integer32((Integer) value)
				: (value instanceof String) ? new OctetString((String) value) : null;
		Integer version = version(ip);
		if (variable == null || version == null)
		{
			return false;
		}
		PDU response = request(ip, version, PDU.SET, new VariableBinding(new OID(oid), variable));
		if (response != null && response.getErrorStatus() != 0)
		{
			SwdlLogger.warn(FILE, "SET " + oid + " on " + ip + ": " + response.getErrorStatusText());
		}
		return response != null && response.getErrorStatus() == 0;
	}

	/**
	 * @brief: the values of a table column, in order
	 * @return the values (empty when the column has none), null when the device does not answer
	 */
	public static List<String> walk(String ip, String columnOid)
	{
		Integer version = version(ip);
		if (version == null)
		{
			return null;
		}
		OID column = new OID(columnOid);
		OID current = column;
		List<String> values = new ArrayList<String>();
		while (true)
		{
			// Each step is one request; with 1 retry and a 1000 ms timeout, an unanswered step can
			// take about 2 s.
			PDU response = request(ip, version, PDU.GETNEXT, new VariableBinding(current));
			if (response == null)
			{
				return null;
			}
			if (response.getErrorStatus() != 0 || response.size() == 0)
			{
				return values; // SNMPv1 answers noSuchName at the end of the MIB
			}
			VariableBinding vb = response.get(0);
			// The walk stops on leaving the column, or when the OID does not increase, so an agent
			// repeating an OID cannot loop forever.
			if (vb.getVariable().isException() || !vb.getOid().startsWith(column)
					|| vb.getOid().compareTo(current) <= 0)
			{
				return values;
			}
			values.add(text(vb.getVariable()));
			current = vb.getOid();
		}
	}

	public static int getRetries()
	{
		return 1;
	}

	public static int getTimeOut()
	{
		return 1000;
	}

	/** @brief: uses only SNMPv1; forgets the remembered versions */
	public static void setUseSnmpV1Only(boolean v1Only)
	{
		c_v1Only = v1Only;
		// Clearing the versions makes the next request probe each device again under the new mode.
		c_versions.clear();
	}

	/** @brief: the SNMPv3 user and password; forgets the remembered versions */
	public static synchronized void setCredentials(String user, String password)
	{
		c_credentialsSet = true;
		c_user = user;
		c_password = password;
		// Before the first session there is no USM; session() adds the user when it creates one.
		if (c_usm != null)
		{
			addUser();
		}
		c_versions.clear();
	}

	public static void setStopFlag(Integer opId, boolean stop)
	{
		if (opId != null)
		{
			c_stopFlags.put(opId, stop);
		}
	}

	/** @brief: the stop flag of the operation the IP belongs to, false when none */
	public static boolean getStopFlag(String ip)
	{
		// The operation id comes from SiteStateDB; an IP with no operation never reads as stopped.
		Integer opId = (ip == null) ? null : SiteStateDB.getInstance().getOperationId(ip);
		return opId != null && Boolean.TRUE.equals(c_stopFlags.get(opId));
	}

	/** @brief: moves the attributes (stop flag) of operation oldOpId to newOpId */
	public static void updateSnmpAttributes(Integer oldOpId, Integer newOpId)
	{
		// The old flag is removed even when newOpId is null, so it is then dropped.
		Boolean stop = (oldOpId == null) ? null : c_stopFlags.remove(oldOpId);
		if (stop != null && newOpId != null)
		{
			c_stopFlags.put(newOpId, stop);
		}
	}

	/** @brief: the version remembered for the IP, checked first when not known; null when none */
	private static Integer version(String ip)
	{
		if (ip == null)
		{
			return null;
		}
		Integer version = c_versions.get(ip);
		// When the check fails, the result stays null and callers return without sending.
		if (version == null && checkSnmpVersion(ip) == 0)
		{
			version = c_versions.get(ip);
		}
		return version;
	}

	/** @brief: sends one request; the response, or null on no answer, REPORT or error */
	private static PDU request(String ip, int version, int type, VariableBinding vb)
	{
		try
		{
			Snmp snmp = session();
			// The user is read once, so the check and the target use the same value.
			String user = c_user;
			AbstractTarget<Address> target;
			PDU pdu;
			if (version == SnmpConstants.version3)
			{
				// No v3 credentials means no v3 request is sent, and callers fall back to v1.
				if (user == null || c_password == null)
				{
					return null;
				}
				target = new UserTarget<Address>();
				target.setSecurityLevel(SecurityLevel.AUTH_NOPRIV);
				target.setSecurityName(new OctetString(user));
				pdu = new ScopedPDU();
			}
			else
			{
				target = new CommunityTarget<Address>(null, new OctetString(COMMUNITY));
				pdu = new PDU();
			}
			target.setAddress(new UdpAddress(InetAddress.getByName(ip), PORT));
			target.setVersion(version);
			target.setRetries(getRetries());
			target.setTimeout(getTimeOut());
			pdu.setType(type);
			pdu.add(vb);
			// Synchronous send; getResponse() is null on timeout.
			PDU response = snmp.send(pdu, target).getResponse();
			// A REPORT carries an SNMP engine or USM error instead of the value, so it is treated
			// as no answer.
			if (response == null || response.getType() == PDU.REPORT)
			{
				SwdlLogger.debug(FILE, (response == null ? "No answer" : "REPORT " + response.getVariableBindings())
						+ " from " + ip + (version == SnmpConstants.version3 ? " (SNMPv3)" : " (SNMPv1)"));
				return null;
			}
			return response;
		}
		catch (Exception e)
		{
			SwdlLogger.warn(FILE, "SNMP request to " + ip + " failed: " + e);
			return null;
		}
	}

	/** @brief: the SNMP session with its own USM, created on first use */
	private static synchronized Snmp session() throws IOException
	{
		if (c_snmp == null)
		{
			// Application parameters are used only when setCredentials() was not called before the
			// first session.
			if (!c_credentialsSet)
			{
				c_user = ApplParams.instance().getSnmpUser();
				c_password = ApplParams.instance().getSnmpPassword();
			}
			SecurityProtocols protocols = new SecurityProtocols(SecurityProtocols.SecurityProtocolSet.maxCompatibility);
			// The maxCompatibility set does not include this protocol, so it is added explicitly.
			protocols.addAuthenticationProtocol(new AuthHMAC192SHA256());
			OctetString engineId = new OctetString(MPv3.createLocalEngineID());
			// Engine boots start at 0 for this locally created engine ID.
			c_usm = new USM(protocols, engineId, 0);
			addUser();
			MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
			dispatcher.addMessageProcessingModel(new MPv1());
			// not new MPv3(usm): that one takes the global SecurityProtocols
			dispatcher.addMessageProcessingModel(new MPv3(engineId.getValue(), null, protocols,
					SecurityModels.getCollection(new SecurityModel[] { c_usm }), CounterSupport.getInstance()));
			Snmp snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
			// Without listen() the responses to sent requests are never received.
			snmp.listen();
			// The session is stored only after listen() succeeds, so a failure is retried on the
			// next call.
			c_snmp = snmp;
		}
		return c_snmp;
	}

	/** @brief: replaces the USM user by the current credentials */
	private static synchronized void addUser()
	{
		// The USM holds at most one user: the current credentials.
		c_usm.removeAllUsers();
		// A null user or password leaves the USM empty, and v3 requests are then not sent.
		if (c_user != null && c_password != null)
		{
			c_usm.addUser(new UsmUser(new OctetString(c_user), AuthHMAC192SHA256.ID,
					new OctetString(c_password), null, null));
		}
	}

	/** @brief: Integer32 as decimal, OctetString as its text, others by toString() */
	private static String text(Variable variable)
	{
		if (variable instanceof OctetString)
		{
			// Bytes that are not valid UTF-8 decode to replacement characters.
			return new String(((OctetString) variable).getValue(), StandardCharsets.UTF_8);
		}
		return variable.toString();
	}
}
