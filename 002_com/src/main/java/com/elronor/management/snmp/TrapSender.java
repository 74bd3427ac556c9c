/*
 * Builds one trap, BER-encodes it and sends it over UDP to each manager loaded once from
 * config/snmpConfig.xml when the class is first initialized. The static block fills the shared
 * managers list and sendCount from that file through ManagerConfig, so every instance sends to the
 * same endpoints. Each instance keeps its own community string, socket timeout and start time, and
 * the start time is the base for the uptime ticks. sendTrap puts four variable bindings in a fixed
 * order into a trap with generic type 6, which SNMPv1 defines as enterprise-specific.
 */
package com.elronor.management.snmp;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import com.elronor.management.snmp.config.ManagerConfig;
import com.elronor.management.util.ManagementConfig;

import sck.Message;
import sck.OctetString;
import sck.Oid;
import sck.Timeticks;
import sck.Trap;
import sck.Var;
import sck.VarList;

/**
 * Sends SNMP traps to the managers listed in the SNMP configuration.
 */
public class TrapSender {

	private static final String ENTERPRISE_OID			= ".1.3.6.1.4.1.5858";
	private static final int GENERIC_TRAP_TYPE			= 6;
	private static final int SPECIFIC_TRAP_TYPE			= 6;
	
	private static final String TRAP_BASE_OID			= ".1.3.6.1.4.1.5858.6";
	private static final String UPTIME_OID				= TRAP_BASE_OID + ".1";
	private static final String	PRODUCT_OID				= TRAP_BASE_OID + ".2";
	private static final String TIMESTAMP_OID			= TRAP_BASE_OID + ".3";
	private static final String ORGANIZATION_OID		= TRAP_BASE_OID + ".4";
	
	private static Category LOG;				
	private static Vector managers;
	public String community			= "public";
	public int timeout				= 3000;
	/**
	 * In hundredths of a second (milliseconds / 10), the unit of SNMP timeticks, so subtracting it
	 * from the current value gives uptime ticks directly.
	 */
	private long startTime			= (new Date().getTime() / 10);
	/**
	 * How many times the same packet goes to each manager per sendTrap call; zero or a negative
	 * value means nothing is sent.
	 */
	private static int sendCount	= 1;
	static {
		PropertyConfigurator.configure(ClassLoader.getSystemClassLoader().getResource("config/management.logging.properties"));
		LOG = Category.getInstance(TrapSender.class.getName());
		managers = new Vector();

		try {
		
			ManagerConfig managerConfig = new ManagerConfig ("config/snmpConfig.xml");
			
			SAXBuilder builder		= new SAXBuilder();
			// Reparses the serialized config instead of reading it directly; toXmlString also adds
			// encodedHostIPAddress children, which are ignored here.
			org.jdom.Document managerDoc = builder.build(new ByteArrayInputStream(managerConfig.toXmlString().getBytes()));
			Element root			= managerDoc.getRootElement();
			Element managerList		= root.getChild("ManagerList");
			List managersXml			= null;
			Element ele 			= null;

			managersXml	= managerList.getChildren();

			Iterator iter = managersXml.iterator();

			while (iter.hasNext()) {
				ele = (Element) iter.next();
				// A missing or non-numeric hostPort throws here, ending the block through the
				// outer catch: managers keeps only the entries read so far and sendCount stays at
				// its default.
				managers.add(new ManagerEndpoint (ele.getChildText("hostIPAddress"), Integer.parseInt(ele.getChildText("hostPort"))));
			}
			
			
			if (managerConfig.getProperty("trapsSendCount") != null) {
				try {
					// A bad value is logged and falls back to 1 rather than leaving the loaded
					// count.
					sendCount	= Integer.parseInt(managerConfig.getProperty("trapsSendCount"));
				}
				catch (Exception e) {
					LOG.error(e);
					sendCount	= 1;
				}		
			}
	
			
		} catch (Exception e) {
			LOG.error(e);
		} 													
	}

	public TrapSender() {}

	public TrapSender(String comm) {
		this();
		community = comm;
	}

	public TrapSender(String comm, int timeOfOut) {
		this(comm);
		timeout = timeOfOut;
	}

	
	public void sendTrap(String organizationName, String eventId, String eventName, String ts) {
		Var[] attribs = new Var[4]; 
		Message sndPkt=null;

		try {		
			//uptime var
			Var uptimeVar = new Var(new Oid(UPTIME_OID), new sck.Timeticks((new Date().getTime() / 10) - startTime));
			attribs[0] = uptimeVar;
			
			//product var
			Var productVar = new Var(new Oid(PRODUCT_OID), new sck.OctetString("Interchange Enterprise 4.2"));
			attribs[1] = productVar;
			
			//timestamp var
			Var timestampVar = new Var(new Oid(TIMESTAMP_OID), new sck.OctetString(ts));
			attribs[2] = timestampVar;
			
			//organization var
			Var organizationVar = new Var(new Oid(ORGANIZATION_OID), new sck.OctetString(organizationName));
			attribs[3] = organizationVar;
			
			OctetString comSTR = new OctetString(community);

			// The agent address is the local host's address, and the trap's own timestamp is
			// computed the same way as the uptime binding.
			Trap packetPDU = new Trap(new Oid(ENTERPRISE_OID), new sck.IpAddress(java.net.InetAddress.getLocalHost().getHostAddress()),
			new sck.Integer(GENERIC_TRAP_TYPE), new sck.Integer(SPECIFIC_TRAP_TYPE), new Timeticks((new Date().getTime() / 10) - startTime),new VarList(attribs));

			sndPkt = new Message(comSTR , packetPDU);
		
			StringBuffer errStr = new StringBuffer();
			byte[] sndBuf = sndPkt.codeBer();
			// One socket and one packet serve all managers; only the packet's address and port
			// change per manager.
			DatagramSocket socket = new DatagramSocket();
			socket.setSoTimeout(timeout);
			DatagramPacket sndSnmp_Pkt = new DatagramPacket(sndBuf, sndBuf.length);
			ManagerEndpoint endpoint;
				for (int i = 0; i < managers.size(); i++) {
					endpoint = (ManagerEndpoint) managers.elementAt(i);
					// A failure for one manager is logged and the loop goes on to the next.
					try {

						sndSnmp_Pkt.setAddress(java.net.InetAddress.getByName(endpoint.host));
						sndSnmp_Pkt.setPort(endpoint.port);
						LOG.info("trap sent to " + endpoint.host + " " + endpoint.port);
						for (int count = 0; count < sendCount; count++) {
							socket.send(sndSnmp_Pkt);
							// Pauses 2 s after every send, so a call blocks about 2 s × sendCount
							// × managers; 3 managers with sendCount 2 take about 12 s.
							Thread.sleep(2000);
						}
					}
					catch (Exception e) {
						LOG.error(e);
					}
				}
			
			
			socket.close();
		} catch (Exception e) {
			LOG.error(e);
		}
	}
	
	public static void main(String[] args) throws Exception {
		// Sends one test trap, using the current date formatted by ManagementConfig.dateFormat as
		// the timestamp.
		new TrapSender().sendTrap("test organization", ManagementConfig.dateFormat.format(new Date()), "Acme Gateway 4.2", ManagementConfig.dateFormat.format(new Date()));
	}


	public void setCommunity(String comm) {
		community = comm;
	}

	public void setTimeout(int timeOfOut) {
		timeout = timeOfOut;
	}

	public String getCommunity() {
		return community;
	}

	public int getTimeout() {
		return timeout;
	}
	
	public long getStartTime() {
		return startTime;
	}
}
