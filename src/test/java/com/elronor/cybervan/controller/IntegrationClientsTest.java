package com.elronor.cybervan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.helper.Toolbox;

/**
 * Company B's back-end integration, set as the Admin's integration tab sets it (the company's
 * integration type, one enabled row per component and document type, the component's settings):
 * an EDI document that A sends to B is handed on to B's back end, and a document that the back
 * end leaves for B is picked up and sent to A; B logs both.
 */
public class IntegrationClientsTest
{
	private static final int FTP_PORT = 20121, JMS_PORT = 20716;
	/** A company's client reads with receiveNoWait: its consumer pulls rather than waiting for prefetched messages. */
	private static final String JMS_URL = "tcp://127.0.0.1:" + JMS_PORT, PULL = "?jms.prefetchPolicy.queuePrefetch=0",
		JNDI = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
	private static final int[] TABLES = { 15104, 13824, 16384, 19200, 14592, 14848 };

	@BeforeClass
	public static void startServer() throws Exception
	{
		TestServer.start();
	}

	@After
	public void noIntegration() throws Exception
	{
		for (int i = 0; i < TABLES.length; i++) {
			DbTable table = new DbTable(TestDatabase.open(), TABLES[i]);
			DbRecord row = table.newRow();
			row.setValue(TABLES[i], TestPartners.B);
			table.deleteByRow(row);
		}
		integrate("0");
	}

	@Test
	public void ftp() throws Exception
	{
		File home = Files.createTempDirectory("backend").toFile();
		new File(home, "toapp").mkdir();
		new File(home, "fromapp").mkdir();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(FTP_PORT);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("backend");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Arrays.asList(new Authority[] { new WritePermission() }));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		try {
			String port = Integer.toString(FTP_PORT), password = Toolbox.encrypt("secret");
			row(15104, new String[] { TestPartners.B, "EDI", "", "4" });
			row(13824, new String[] { TestPartners.B, "EDI", "", "127.0.0.1", "backend", password, "toapp", port, "0", "1",
				"0", "30", "127.0.0.1", "backend", password, "fromapp", port, "0", "1", "0", "30" });
			integrate("1");
			String agent = Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_FTP_INTEGRATION") + " (EDI)";
			int logged = count(agent);
			String mark = send();
			assertNotNull(TestPartners.waitForFile(new File(home, "toapp"), mark, 150));
			String back = "APP" + System.currentTimeMillis();
			Files.write(new File(home, "fromapp/" + back + ".x12").toPath(), edi("COMPB", "COMPA", back));
			receivedByA(back);
			assertTrue(logged(agent, logged + 2));
		} finally {
			server.stop();
		}
	}

	@Test
	public void postProcessing() throws Exception
	{
		File out = Files.createTempDirectory("postprocessed").toFile();
		File script = new File(out.getParentFile(), out.getName() + ".sh");
		Files.write(script.toPath(), ("#!/bin/sh\ncp \"$1\" " + out.getPath() + "/\n").getBytes("ISO-8859-1"));
		script.setExecutable(true);
		row(15104, new String[] { TestPartners.B, "EDI", "", "5" });
		row(16384, new String[] { TestPartners.B, "EDI", "", script.getPath() });
		integrate("1");
		String agent = Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_POST_PROCESSING") + " (EDI)";
		int logged = count(agent);
		assertNotNull(TestPartners.waitForFile(out, send(), 150));
		assertTrue(logged(agent, logged + 1));
	}

	/** GEIS: the OTX submitter takes A's document over; a control line of the back end sends one to A. */
	@Test
	public void geis() throws Exception
	{
		row(14592, new String[] { TestPartners.B, "127.0.0.1", "4000", "node", Toolbox.encrypt("secret") });
		integrate("1");
		String agent = Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_GEIS_INTEGRATION");
		int logged = count(agent);
		send();
		assertTrue(logged(agent, logged + 1));
		String back = "APP" + System.currentTimeMillis();
		File data = Files.createTempFile(back, ".x12").toFile(), control = Files.createTempFile(back, ".txt").toFile();
		Files.write(data.toPath(), edi("COMPB", "COMPA", back));
		// GEIS names the companies by their ids without the qualifier, as the submitter does
		Files.write(control.toPath(), ("-s COMPB -r COMPA " + data.getPath() + "\n").getBytes("ISO-8859-1"));
		assertTrue(control.renameTo(new File(new File(ControllerState.basePath, "CIM_Docs"), control.getName())));
		receivedByA(back);
		assertTrue(logged(agent, logged + 2));
	}

	/** Sterling GENTRAN: A's document is announced to GENTRAN by a line in its in folder, with B's EDI mailbox. */
	@Test
	public void gentran() throws Exception
	{
		row(14848, new String[] { TestPartners.B, "EDIBOX", "BINBOX" });
		integrate("2");
		String agent = Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_STERLING_INTEGRATION");
		int logged = count(agent);
		String mark = send();
		File line = TestPartners.waitForFile(new File(ControllerState.basePath, "Gentran_Docs/in"), mark, 150);
		assertNotNull(line);
		assertTrue(new String(Files.readAllBytes(line.toPath()), "ISO-8859-1").indexOf("\"EDIBOX\"") > 0);
		assertTrue(logged(agent, logged + 1));
	}

	@Test
	public void jms() throws Exception
	{
		BrokerService broker = broker();
		try {
			row(15104, new String[] { TestPartners.B, "EDI", "", "6" });
			row(19200, new String[] { TestPartners.B, "EDI", "", JMS_URL, JNDI, "", "", "QueueConnectionFactory", "dynamicQueues/TOAPP", "", "",
				JMS_URL + PULL, JNDI, "", "", "QueueConnectionFactory", "dynamicQueues/FROMAPP", "", "" });
			integrate("1");
			backEnd(Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_JMS_INTEGRATION") + " (EDI)", "TOAPP", "FROMAPP");
		} finally {
			broker.stop();
		}
	}

	/** The server's JMS integration of the system settings, for every company: it listens to its queue. */
	@Test
	public void jmsGlobal() throws Exception
	{
		BrokerService broker = broker();
		SystemSettings settings = SystemSettings.getInstance();
		try {
			settings.loadDefaults();
			// the log level that the Admin's settings always hold (the server's update reads it first)
			settings.setSetting6182(1);
			settings.setSetting6207(JMS_URL);
			settings.setSetting6208(JNDI);
			settings.setSetting6211("QueueConnectionFactory");
			settings.setSetting6212("dynamicQueues/GTOAPP");
			settings.setSetting6215(JMS_URL);
			settings.setSetting6216(JNDI);
			settings.setSetting6219("QueueConnectionFactory");
			settings.setSetting6220("dynamicQueues/GFROMAPP");
			assertTrue(settings.saveDocument());
			for (int i = 0; i < 60 && !ApiListeners.getInstance().isDocumentListening(); i++)
				Thread.sleep(500);
			// the Admin's OK on company B twice with nothing changed, then with its contact changed:
			// the server updates its one company B, which still exchanges the documents below
			String contact = "Contact " + System.currentTimeMillis();
			for (int i = 0; i < 3; i++) {
				DocumentServer company = new DocumentServer(TestDatabase.open(), TestPartners.B);
				if (i == 2)
					company.setString(11271, contact);
				assertTrue(company.saveDocument());
			}
			for (int i = 0; i < 60 && !contact.equals(company().getContactName()); i++)
				Thread.sleep(500);
			assertEquals(contact, company().getContactName());
			int companies = 0;
			for (int i = 0; i < CompanyRegistry.companies.size(); i++)
				if (TestPartners.B.equals(((Company) CompanyRegistry.companies.elementAt(i)).getId()))
					companies++;
			assertEquals(1, companies);
			backEnd(Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_JMS_INTEGRATION"), "GTOAPP", "GFROMAPP");
		} finally {
			settings.loadDefaults();
			settings.setSetting6207("");
			settings.setSetting6215("");
			settings.saveDocument();
			broker.stop();
		}
	}

	private static BrokerService broker() throws Exception
	{
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://127.0.0.1:" + JMS_PORT);
		broker.start();
		return broker;
	}

	/**
	 * A's document reaches the back end's queue toApp; the back end's document for A, put on its
	 * queue fromApp with the properties that name it, reaches A; B logs both under the client's name.
	 */
	private static void backEnd(String agent, String toApp, String fromApp) throws Exception
	{
		int logged = count(agent);
		String mark = send();
		Connection connection = new ActiveMQConnectionFactory("tcp://127.0.0.1:" + JMS_PORT).createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			BytesMessage message = (BytesMessage) session.createConsumer(session.createQueue(toApp)).receive(150000);
			assertNotNull(message);
			byte[] body = new byte[(int) message.getBodyLength()];
			message.readBytes(body);
			assertTrue(new String(body, "ISO-8859-1").indexOf(mark) > 0);
			String back = "APP" + System.currentTimeMillis();
			message = session.createBytesMessage();
			message.writeBytes(edi("COMPB", "COMPA", back));
			message.setStringProperty("SenderRoutingId", TestPartners.B);
			message.setStringProperty("ReceiverRoutingId", TestPartners.A);
			message.setStringProperty("DocumentType", "X12");
			message.setStringProperty("OriginalFileName", back + ".x12");
			session.createProducer(session.createQueue(fromApp)).send(message);
			receivedByA(back);
		} finally {
			connection.close();
		}
		assertTrue(logged(agent, logged + 2));
	}

	/** A row of a settings table, its columns in order from the table's id. */
	private static void row(int table, String[] values) throws Exception
	{
		DbTable rows = new DbTable(TestDatabase.open(), table);
		DbRecord row = rows.newRow();
		for (int i = 0; i < values.length; i++)
			row.setValue(table + i, values[i]);
		assertTrue(rows.insertRow(row));
		rows.commit();
	}

	/** Saves company B's integration type as the Admin does and waits for the server to take it up. */
	private static void integrate(String type) throws Exception
	{
		DocumentServer company = new DocumentServer(TestDatabase.open(), TestPartners.B);
		company.setString(11284, type);
		// the Admin marks the company changed when its integration records change: the server updates it
		company.setDirty(true);
		company.saveDocument();
		for (int i = 0; i < 60 && company().hasDocumentListeners() == type.equals("0"); i++)
			Thread.sleep(500);
		assertTrue(company().hasDocumentListeners() != type.equals("0"));
	}

	private static Company company()
	{
		Company last = null;
		for (int i = 0; i < CompanyRegistry.companies.size(); i++)
			if (TestPartners.B.equals(((Company) CompanyRegistry.companies.elementAt(i)).getId()))
				last = (Company) CompanyRegistry.companies.elementAt(i);
		return last;
	}

	/** A's document for B, put into A's outbound folder; answers its mark. */
	private static String send() throws Exception
	{
		String mark = "BE" + System.currentTimeMillis();
		Files.write(new File(TestPartners.folder(TestPartners.A, "ediout"), mark + ".x12").toPath(), edi("COMPA", "COMPB", mark));
		return mark;
	}

	/** The back end's document for A reaches A's inbound folder. */
	private static void receivedByA(String mark) throws Exception
	{
		assertNotNull(TestPartners.waitForFile(TestPartners.folder(TestPartners.A, "ediin"), mark, 150));
	}

	private static byte[] edi(String from, String to, String mark) throws Exception
	{
		return ("ISA*00*          *00*          *ZZ*" + from + "          *ZZ*" + to + "          *261218*2140*U*00401*000000021*0*P*>~"
			+ "GS*IN*" + from + "*" + to + "*20261218*2140*21*X*004010~ST*810*0001~BIG*20261218*" + mark
			+ "~SE*3*0001~GE*1*21~IEA*1*000000021~\n").getBytes("ISO-8859-1");
	}

	/** Waits up to 150 seconds (A sends once a minute) for the given number of transactions that B logged under the client's name. */
	private static boolean logged(String agent, int transactions) throws Exception
	{
		for (int i = 0; i < 300 && count(agent) < transactions; i++)
			Thread.sleep(500);
		return count(agent) >= transactions;
	}

	/** The transactions that B logged under the client's name. */
	private static int count(String agent)
	{
		DbQuery query = new DbQuery(DatabaseLoader.secondaryDb, 12544);
		WhereClause where = new WhereClause(query);
		where.addColumnCondition(12547, WhereClause.EQUALS, agent);
		query.setCriteria(where);
		return query.getRowCount();
	}
}
