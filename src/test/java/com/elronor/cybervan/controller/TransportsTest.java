package com.elronor.cybervan.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Security;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import org.apache.activemq.broker.BrokerService;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.Command;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.command.impl.AUTH;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.impl.DefaultFtpRequest;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.pkcs.pkcs7.ContentInfo2;
import com.elronor.crossworks.pkcs.pkcs7.SignedData;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.helper.KeyStoreHelper;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.util.VirtualDataInputStream;

/**
 * A document put into company A's outbound folder goes to partner B over each transport that the
 * partner's settings choose, is picked up by B's inbound agent of that transport and lands in B's
 * inbound folder; A logs it as outbound traffic and B as inbound. The settings are saved as the
 * Admin saves them, and the running server takes them up.
 */
public class TransportsTest
{
	private static final int FTP_PORT = 20021, JMS_PORT = 20616, SMTP_PORT = 20025, HTTPS_PORT = 20443;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// the FTP server of the FTPS test is the JDK's SSL: SSL 3 and RC4, which it turns off by default
		Security.setProperty("jdk.tls.disabledAlgorithms", "");
		TestServer.start();
	}

	@AfterClass
	public static void backToHttp() throws Exception
	{
		TestPartners.store(TestDatabase.open());
	}

	@Test
	public void fileSystem() throws Exception
	{
		String dir = Files.createTempDirectory("fs").toString();
		configure(new String[] { "6467", "1", "6468", dir }, new String[] { "11603", "1", "11604", dir },
			ControllerConstants2.sourceFileSystem, new Callable<Boolean>() {
				public Boolean call() { return company().isFileSystemEnabled(); }
			});
		sendAndReceive("FS");
	}

	@Test
	public void ftp() throws Exception
	{
		ftp(null, "FTP");
	}

	@Test
	public void ftpOverSsl() throws Exception
	{
		// the server's certificate names the host, as the toolkit's client checks
		File keys = new File(Files.createTempDirectory("ftps").toFile(), "ftps.jks");
		assertTrue(new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
			"-keysize", "1024", "-sigalg", "SHA1withRSA", "-dname", "CN=127.0.0.1", "-keystore", keys.getPath(),
			"-storetype", "JKS", "-storepass", "secret", "-keypass", "secret").start().waitFor() == 0);
		SslConfigurationFactory ssl = new SslConfigurationFactory();
		ssl.setKeystoreFile(keys);
		ssl.setKeystoreType("JKS");
		ssl.setKeystorePassword("secret");
		// the toolkit's client speaks SSL 3 with RC4 (the JDK's SSL takes them: see startServer)
		ssl.setSslProtocol("SSLv3");
		ssl.setEnabledCipherSuites(new String[] { "SSL_RSA_WITH_RC4_128_SHA" });
		ftp(ssl.createSslConfiguration(), "FTPS");
	}

	private static void ftp(final SslConfiguration ssl, String transport) throws Exception
	{
		File home = Files.createTempDirectory("ftp").toFile();
		new File(home, "in").mkdir();
		new File(home, "tmp").mkdir();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(FTP_PORT);
		listener.setSslConfiguration(ssl);
		factory.addListener("default", listener.createListener());
		// the client asks AUTH TLS-P, which this server knows as TLS_P
		CommandFactoryFactory commands = new CommandFactoryFactory();
		commands.addCommand("AUTH", new Command() {
			public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request) throws IOException, FtpException {
				new AUTH().execute(session, context, new DefaultFtpRequest(request.getRequestLine().replace('-', '_')));
			}
		});
		factory.setCommandFactory(commands.createCommandFactory());
		BaseUser user = new BaseUser();
		user.setName("mailbox");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Arrays.asList(new Authority[] { new WritePermission() }));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		try {
			String port = Integer.toString(FTP_PORT), secure = ssl == null ? "0" : "1";
			configure(new String[] { "6429", "1", "6418", "127.0.0.1", "6421", port, "6416", "mailbox", "6417", "secret",
					"6419", "in", "6420", "tmp", "6455", "1", "6472", secure },
				new String[] { "11544", "1", "11527", "127.0.0.1", "11530", port, "11528", "mailbox", "11529", "secret",
					"11012", "in", "11600", "1", "11608", secure },
				ControllerConstants2.sourceFtp, new Callable<Boolean>() {
					public Boolean call() { return company().isFtpEnabled() && company().isFtpSslEnabled() == (ssl != null); }
				});
			sendAndReceive(transport);
		} finally {
			server.stop();
		}
	}

	@Test
	public void jms() throws Exception
	{
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://127.0.0.1:" + JMS_PORT);
		broker.start();
		try {
			// the inbound agent reads with receiveNoWait: the consumer pulls rather than waiting for prefetched messages
			String url = "tcp://127.0.0.1:" + JMS_PORT + "?jms.prefetchPolicy.queuePrefetch=0", factory = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
			configure(new String[] { "6471", "1", "18945", url, "18946", factory, "18949", "QueueConnectionFactory",
					"18950", "dynamicQueues/B.IN" },
				new String[] { "11607", "1", "18689", url, "18690", factory, "18693", "QueueConnectionFactory",
					"18694", "dynamicQueues/B.IN" },
				ControllerConstants2.sourceJms, new Callable<Boolean>() {
					public Boolean call() { return company().isJmsEnabled(); }
				});
			sendAndReceive("JMS");
		} finally {
			broker.stop();
		}
	}

	@Test
	public void https() throws Exception
	{
		// the product's own SSL: company B's HTTPS listener on its SSL port with its signing certificate
		CrossworksCertificate cert = signingCertificate(TestPartners.B);
		// its signatures without a chosen digest (the TAP token's) digest with SHA-1
		SignedData signed = (SignedData) new ContentInfo2(new VirtualDataInputStream(
			SecurityHelper.signData("token".getBytes(), cert, "key" + TestPartners.B))).getContent();
		assertEquals(AlgorithmIdentifier.sha1, signed.getDigestAlgorithms()[0]);
		https(false, "HTTPS");
	}

	@Test
	public void httpsWithClientAuthentication() throws Exception
	{
		// each side takes the other's signing certificate only as the certificate of that partner
		DocumentCertificate.importCertificate(signingCertificate(TestPartners.A), TestPartners.A, TestPartners.A,
			DocumentCertificate.TYPE_PARTNER, 2, false);
		DocumentCertificate.importCertificate(signingCertificate(TestPartners.B), TestPartners.B, TestPartners.B,
			DocumentCertificate.TYPE_PARTNER, 2, false);
		https(true, "HTTPSAUTH");
	}

	private static void https(final boolean authenticate, String transport) throws Exception
	{
		// each test its own port: the server takes a saved company as a new one and leaves the
		// listener of the one before running
		String port = Integer.toString(authenticate ? HTTPS_PORT + 1 : HTTPS_PORT), flag = authenticate ? "1" : "0";
		configure(new String[] { "6431", "1", "6423", "127.0.0.1", "6427", port, "6425", "/exchange/" + TestPartners.B, "6432", flag },
			new String[] { "11546", "1", "11547", port, "11568", flag },
			ControllerConstants2.sourceHttps, new Callable<Boolean>() {
				public Boolean call() { return company().getHttpServer() != null && company().isHttpsAuthenticate() == authenticate; }
			});
		sendAndReceive(transport);
	}

	/** Company B as the server holds it after the last change. */
	@Test
	public void mailOverSmtpPickedUpByPop3() throws Exception
	{
		// a mail server: SMTP for the partner's mail, POP3 on its standard port for the company's pick-up
		GreenMail mail = new GreenMail(new ServerSetup[] { new ServerSetup(SMTP_PORT, "127.0.0.1", "smtp"),
			new ServerSetup(110, "127.0.0.1", "pop3") });
		mail.start();
		mail.setUser("b@example.com", "mailbox", "secret");
		try {
			configure(new String[] { "6428", "1", "6408", "b@example.com", "6462", "", "6458", "127.0.0.1",
					"6460", Integer.toString(SMTP_PORT) },
				new String[] { "11599", "1", "11522", "b@example.com", "11524", "127.0.0.1", "11525", "mailbox",
					"11526", "secret", "11576", "0" },
				ControllerConstants2.sourceEmail, new Callable<Boolean>() {
					public Boolean call() { return company().isPopEnabled(); }
				});
			sendAndReceive("MAIL");
		} finally {
			mail.stop();
		}
	}

	@Test
	public void bundledSmtpListener() throws Exception
	{
		bundledSmtp(new String[] { "6459", "0", "6460", Integer.toString(ControllerDb.smtpPort) }, "SMTP");
		// the listener's replies: 250 to a command that it takes no action on, 501 to an address with no
		// colon, and 221 to QUIT in a mail transaction, after which it closes the connection
		Socket socket = new Socket("127.0.0.1", ControllerDb.smtpPort);
		socket.setSoTimeout(20000);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
		Writer out = new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1");
		assertTrue(in.readLine().startsWith("220 "));
		String[] dialog = { "HELO test", "250 ", "NOOP", "250 ", "MAIL FROM a@example.com", "501 ",
			"MAIL FROM:<a@example.com>", "250 ", "QUIT", "221 " };
		for (int i = 0; i < dialog.length; i += 2)
		{
			out.write(dialog[i] + "\r\n");
			out.flush();
			assertEquals(dialog[i], dialog[i + 1], String.valueOf(in.readLine()).substring(0, 4));
		}
		assertNull(in.readLine());
		socket.close();
	}

	@Test
	public void bundledSmtpListenerOverSsl() throws Exception
	{
		// the product's own SSL: the sending company's certificate on the client, the listener's on the server
		signingCertificate(TestPartners.A);
		bundledSmtp(new String[] { "6459", "1", "6461", Integer.toString(ControllerDb.smtpSslPort) }, "SMTPS");
	}

	private static void bundledSmtp(String[] port, String transport) throws Exception
	{
		signingCertificate(TestPartners.B);
		configure(new String[] { "6428", "1", "6408", "b@example.com", "6462", "", "6458", "127.0.0.1", port[0], port[1],
				port[2], port[3] },
			new String[] { "11577", "1", "11522", "b@example.com" },
			ControllerConstants2.sourceEmail, new Callable<Boolean>() {
				public Boolean call() { return company().isSmtpLocalServerEnabled() && ControllerDb.smtpServer != null; }
			});
		sendAndReceive(transport);
	}

	/** A self-signed signing certificate of the company with its key, stored as the Admin's new certificate is. */
	private static CrossworksCertificate signingCertificate(String id) throws Exception
	{
		String password = "key" + id;
		CrossworksCertificate cert = new CrossworksCertificate(KeyStoreHelper.getInstance().generateSelfSignedCertificate(null,
			DistinguishedName.parse("CN=" + id + ", O=Test"), 1024, Calendar.YEAR, 1, password));
		String issuer = cert.getIssuer().toBase64(), serial = cert.getSerialNumber().toString();
		DocumentCertificate record = new DocumentCertificate(TestDatabase.open(), id, 1, issuer, serial);
		record.setValue(2561, id);
		record.setInt(2563, 1);
		record.setInt(2565, 2);
		record.setValue(2566, issuer);
		record.setValue(2567, serial);
		record.setDate(2569, cert.getNotBefore());
		record.setDate(2568, cert.getNotAfter());
		record.setValue(2571, password);
		record.setInt(2564, SecurityHelper.getKeyUsageType(cert));
		assertTrue(record.saveDocument());
		return cert;
	}

	private static Company company()
	{
		Company last = null;
		for (int i = 0; i < CompanyRegistry.companies.size(); i++)
			if (TestPartners.B.equals(((Company) CompanyRegistry.companies.elementAt(i)).getId()))
				last = (Company) CompanyRegistry.companies.elementAt(i);
		return last;
	}

	/** The transport of A's partner B as the server holds it. */
	private static String transport()
	{
		for (int i = 0; i < CompanyRegistry.partners.size(); i++)
			if (TestPartners.B.equals(((Partner) CompanyRegistry.partners.elementAt(i)).getId()))
				return ((Partner) CompanyRegistry.partners.elementAt(i)).getTransportType();
		return null;
	}

	/** Saves A's partner B and company B as the Admin does and waits for the server to take them up. */
	private static void configure(String[] partnerFields, String[] companyFields, String transport,
		Callable<Boolean> companyReady) throws Exception
	{
		DocumentPartner partner = new DocumentPartner(TestDatabase.open(), TestPartners.B);
		partner.setString(6430, "0");
		for (int i = 0; i < TestPartners.TRANSPORTS.length; i++)
			partner.setString(TestPartners.TRANSPORTS[i], "0");
		for (int i = 0; i < partnerFields.length; i += 2)
			partner.setString(Integer.parseInt(partnerFields[i]), partnerFields[i + 1]);
		partner.saveDocument();
		DocumentServer company = new DocumentServer(TestDatabase.open(), TestPartners.B);
		for (int i = 0; i < TestPartners.INBOUND.length; i++)
			company.setString(TestPartners.INBOUND[i], "0");
		for (int i = 0; i < companyFields.length; i += 2)
			company.setString(Integer.parseInt(companyFields[i]), companyFields[i + 1]);
		company.saveDocument();
		for (int i = 0; i < 120 && !(transport.equals(transport()) && companyReady.call().booleanValue()); i++)
			Thread.sleep(500);
		assertTrue(companyReady.call().booleanValue());
		assertTrue(transport.equals(transport()));
	}

	private static void sendAndReceive(String transport) throws Exception
	{
		String mark = transport + System.currentTimeMillis();
		byte[] edi = ("ISA*00*          *00*          *ZZ*COMPA          *ZZ*COMPB          *261218*2140*U*00401*000000021*0*P*>~"
			+ "GS*IN*COMPA*COMPB*20261218*2140*21*X*004010~ST*810*0001~BIG*20261218*" + mark
			+ "~SE*3*0001~GE*1*21~IEA*1*000000021~\n").getBytes("ISO-8859-1");
		Files.write(new File(TestPartners.folder(TestPartners.A, "ediout"), mark + ".x12").toPath(), edi);

		// the Default Send schedule sends once a minute
		File in = TestPartners.waitForFile(TestPartners.folder(TestPartners.B, "ediin"), mark, 150);
		assertNotNull(in);
		assertArrayEquals(edi, Files.readAllBytes(in.toPath()));
		// the Tracker's outbound traffic of A and inbound traffic of B
		assertTrue(count(5888, 5892, mark + ".x12") > 0);
		assertTrue(count(5120, 5145, in.getPath()) > 0);
	}

	private static int count(int table, int column, String value)
	{
		DbQuery query = new DbQuery(DatabaseLoader.secondaryDb, table);
		WhereClause where = new WhereClause(query);
		where.addColumnCondition(column, WhereClause.EQUALS, value);
		query.setCriteria(where);
		return query.getRowCount();
	}
}
