package devices;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * @brief: Stand-in for the ASTRO radio devices, so that SWDL can run without them.
 *
 * Reads a device file (format in stubs/devices.txt) and answers SNMP GET, GETNEXT and SET
 * at <ip>/161 for every answering device, from the device's own variables: SNMPv1 (community
 * "public") and/or SNMPv3 (user "swdl", password "swdlpassword", authNoPriv, HMAC192SHA256).
 * Each device has its own Snmp, MessageDispatcher, USM and engine ID.
 * Run: java -cp target/lib/snmp4j-3.8.2.jar stubs/devices/DeviceStandIn.java stubs/devices.txt
 */
public class DeviceStandIn
{
	/** Base of the device MIB (swdl.Util.SwdlConstants.OID_BASE) */
	private static final String OID_BASE = "1.3.6.1.4.1.32473.1";
	private static final OID OID_SW_VERSION = new OID(OID_BASE + ".2.0");
	private static final OID OID_TRANSFER = new OID(OID_BASE + ".4.0");
	private static final OID OID_INSTALL = new OID(OID_BASE + ".5.0");
	private static final OID OID_VLAN = new OID(OID_BASE + ".6.0");
	private static final String COMMUNITY = "public";
	private static final String USER = "swdl";
	private static final String PASSWORD = "swdlpassword";

	private static boolean c_started = false;

	/** @brief: starts the devices of args[0] and runs until killed */
	public static void main(String[] args) throws InterruptedException
	{
		start(args[0]);
		Thread.sleep(Long.MAX_VALUE);
	}

	/** @brief: starts the devices of the file; a second call does nothing */
	public static synchronized void start(String file)
	{
		if (c_started)
		{
			return;
		}
		c_started = true;
		try
		{
			List<String[]> lines = new ArrayList<String[]>();
			for (String line : Files.readAllLines(Paths.get(file)))
			{
				if (!line.isBlank() && !line.trim().startsWith("#"))
				{
					lines.add(line.trim().split("\\s+"));
				}
			}
			for (String[] fields : lines)
			{
				if (!"none".equals(fields[5]))
				{
					new Device(fields, lines).bind();
				}
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Device stand-in: cannot start the devices of " + file, e);
		}
	}

	/** @brief: one device: its variables, and the SNMP entity answering for it */
	private static class Device implements CommandResponder
	{
		private final String m_ip;
		private final String m_snmp;
		private final TreeMap<OID, Variable> m_vars = new TreeMap<OID, Variable>();

		/** @brief: the device of the line fields (site ip type lan astroTac snmp swVersion protocol) */
		Device(String[] fields, List<String[]> all)
		{
			m_ip = fields[1];
			m_snmp = fields[5];
			int type = Integer.parseInt(fields[2]);
			m_vars.put(new OID(OID_BASE + ".1.0"), new Integer32(type));
			m_vars.put(OID_SW_VERSION, new OctetString(fields[6]));
			m_vars.put(new OID(OID_BASE + ".3.0"), new Integer32(Integer.parseInt(fields[7])));
			m_vars.put(OID_TRANSFER, new OctetString(""));
			m_vars.put(OID_INSTALL, new OctetString(""));
			m_vars.put(OID_VLAN, new Integer32(1));
			if ((type == 1 || type == 3 || type == 5) && !"-".equals(fields[0]))
			{
				int row = 0;
				for (String[] other : all)
				{
					if (other[0].equals(fields[0]))
					{
						row++;
						m_vars.put(new OID(OID_BASE + ".10.1.1." + row), new OctetString(other[1]));
						m_vars.put(new OID(OID_BASE + ".10.1.2." + row), new Integer32(Integer.parseInt(other[2])));
						m_vars.put(new OID(OID_BASE + ".10.1.3." + row), new OctetString(other[3]));
						m_vars.put(new OID(OID_BASE + ".10.1.4." + row), new Integer32(Integer.parseInt(other[4])));
					}
				}
			}
		}

		/** @brief: binds the device's own SNMP entity at <ip>/161 */
		void bind() throws IOException
		{
			MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
			if (m_snmp.contains("1"))
			{
				dispatcher.addMessageProcessingModel(new MPv1());
			}
			if (m_snmp.contains("3"))
			{
				SecurityProtocols protocols = new SecurityProtocols(SecurityProtocols.SecurityProtocolSet.maxCompatibility);
				protocols.addAuthenticationProtocol(new AuthHMAC192SHA256());
				OctetString engineId = new OctetString(MPv3.createLocalEngineID(new OctetString(m_ip)));
				USM usm = new USM(protocols, engineId, 1);
				usm.addUser(new UsmUser(new OctetString(USER), AuthHMAC192SHA256.ID, new OctetString(PASSWORD), null, null));
				dispatcher.addMessageProcessingModel(new MPv3(engineId.getValue(), null, protocols,
						SecurityModels.getCollection(new SecurityModel[] { usm }), CounterSupport.getInstance()));
			}
			Snmp snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(m_ip), 161)));
			snmp.addCommandResponder(this);
			snmp.listen();
			System.out.println("Device stand-in: " + m_ip + "/161 " + m_snmp + ", type "
					+ m_vars.get(new OID(OID_BASE + ".1.0")) + ", " + m_vars.get(OID_SW_VERSION));
		}

		/** @brief: answers a GET, GETNEXT or SET from the device's variables */
		public synchronized <A extends Address> void processPdu(CommandResponderEvent<A> event)
		{
			PDU request = event.getPDU();
			boolean v1 = event.getMessageProcessingModel() == MessageProcessingModel.MPv1;
			if (request == null || (v1 && !COMMUNITY.equals(new String(event.getSecurityName())))
					|| (!v1 && event.getSecurityLevel() < SecurityLevel.AUTH_NOPRIV))
			{
				return; // wrong community or unauthenticated: no answer
			}
			PDU response = (PDU) request.clone();
			response.setType(PDU.RESPONSE);
			response.setErrorStatus(PDU.noError);
			response.setErrorIndex(0);
			for (int i = 0; i < response.size() && response.getErrorStatus() == PDU.noError; i++)
			{
				VariableBinding vb = response.get(i);
				int status = PDU.noError;
				if (request.getType() == PDU.GET)
				{
					Variable value = m_vars.get(vb.getOid());
					vb.setVariable(value != null ? value : Null.noSuchObject);
					status = (value == null && v1) ? PDU.noSuchName : PDU.noError;
				}
				else if (request.getType() == PDU.GETNEXT)
				{
					OID next = m_vars.higherKey(vb.getOid());
					vb.setOid(next != null ? next : vb.getOid());
					vb.setVariable(next != null ? m_vars.get(next) : Null.endOfMibView);
					status = (next == null && v1) ? PDU.noSuchName : PDU.noError;
				}
				else if (request.getType() == PDU.SET)
				{
					// Bindings set before a failing one stay set here, unlike an SNMP agent, where
					// a SET that fails changes none of its variables.
					status = set(vb.getOid(), vb.getVariable());
				}
				else
				{
					// GETBULK also ends here with genErr, whereas an SNMPv3 agent answers it.
					status = PDU.genErr;
				}
				if (status != PDU.noError)
				{
					response.setErrorStatus(v1 ? v1Status(status) : status);
					response.setErrorIndex(i + 1);
				}
			}
			if (response.getErrorStatus() != PDU.noError)
			{
				response.setVariableBindings(request.getVariableBindings());
			}
			try
			{
				event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
						event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
						event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
				event.setProcessed(true);
			}
			catch (Exception e)
			{
				System.out.println("Device stand-in: " + m_ip + " cannot answer: " + e);
			}
		}

		/** @brief: sets a variable; the SNMPv2 error status */
		private int set(OID oid, Variable value)
		{
			if (oid.equals(OID_TRANSFER) || oid.equals(OID_INSTALL))
			{
				if (!(value instanceof OctetString))
				{
					return PDU.wrongType;
				}
				if (oid.equals(OID_INSTALL))
				{
					if (((OctetString) value).length() == 0 || !value.equals(m_vars.get(OID_TRANSFER)))
					{
						return PDU.commitFailed; // not transferred first
					}
					m_vars.put(OID_SW_VERSION, value);
				}
				m_vars.put(oid, value);
				return PDU.noError;
			}
			if (oid.equals(OID_VLAN))
			{
				if (!(value instanceof Integer32))
				{
					return PDU.wrongType;
				}
				int vlan = ((Integer32) value).getValue();
				if (vlan != 1 && vlan != 2)
				{
					return PDU.wrongValue;
				}
				m_vars.put(oid, value);
				return PDU.noError;
			}
			return PDU.notWritable;
		}

		/** @brief: the SNMPv1 error status of an SNMPv2 one */
		private static int v1Status(int status)
		{
			switch (status)
			{
			case PDU.noSuchName:
			case PDU.notWritable:
				return PDU.noSuchName;
			case PDU.wrongType:
			case PDU.wrongValue:
				return PDU.badValue;
			default:
				return PDU.genErr;
			}
		}
	}
}
