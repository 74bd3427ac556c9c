package com.elronor.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.cybervan.api.ConfigurationApiStub;
import com.elronor.cybervan.certloader.CertLoader;
import com.elronor.cybervan.controller.CertificateHelper;
import com.elronor.cybervan.controller.ControllerDb;
import com.elronor.cybervan.controller.DatabaseLoader;
import com.elronor.cybervan.controller.TestServer;
import com.elronor.cybervan.controller.configapi.ConfigApiService;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.bapi.BaseAPIConstant;
import com.elronor.idk.profile.pmapi.PMAPIConstant;
import com.elronor.idk.soap.client.ClientSession;
import com.elronor.idk.soap.client.ClientStub;
import com.elronor.idk.soap.faults.FaultHandlerFactory;
import com.elronor.transport.http.HTTPServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.PreparedStatement;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.xml.DOMConfigurator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * The SOAP router of etc/soaprpc.xml serves the services of etc/DeployedServices.xml from its start:
 * the consoles' stubs call without a session and get the server's own exceptions back; the
 * configuration API runs only in a session of the IDK session factory (and behind the licence).
 */
public class SoapServicesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void routerServesTheDeployedServices() throws Exception
	{
		new DBConnect(DBConnect.DB_INTERCHANGE, true);	// the licence check reads the server's settings
		// the settings of the install folder, with a session monitor that stops at once
		File config = folder.newFile("idk.soapconfig.xml");
		String settings = new String(Files.readAllBytes(new File("etc/idk.soapconfig.xml").toPath()), "UTF-8");
		Files.write(config.toPath(), settings.replaceAll("timeOutMonitorPeriod=\"\\d+\"", "timeOutMonitorPeriod=\"10\"").getBytes("UTF-8"));
		String settingsProperty = System.setProperty("idk.soapconfig", config.getPath());
		String noLogging = System.setProperty("idk.no.logging", "true");
		// the fault handlers are built once per JVM (ClientStub's static init): an earlier test may have
		// built them before the settings were named, which the server does first (Toolbox.initIdkProperties)
		Field factory = FaultHandlerFactory.class.getDeclaredField("theFactory");
		factory.setAccessible(true);
		factory.set(null, null);
		Field handlers = ClientStub.class.getDeclaredField("handlerFactory");
		handlers.setAccessible(true);
		handlers.set(null, FaultHandlerFactory.getInstance());
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		HTTPServer server = new HTTPServer("./etc/soaprpc.xml", port);
		server.start();
		try {
			RemoteToolboxStub toolbox = new RemoteToolboxStub();
			toolbox.setAddress("http://127.0.0.1:" + port + "/soaprpc/servlet/rpcrouter/");
			assertEquals(File.separator, toolbox.getServerFileSeparator());
			RemoteSecurityHelperStub security = new RemoteSecurityHelperStub();
			security.setAddress("http://127.0.0.1:" + port + "/soaprpc/servlet/rpcrouter/");
			try {
				security.getIssuerCertificate(new byte[] { 1, 2, 3 });
				fail();
			} catch (Asn1Exception e) {
				// the server's exception, through the services' fault listener
			}

			URL router = new URL("http://127.0.0.1:" + port + "/idk/servlet/rpcrouter");
			ClientSession session = ClientSession.createSession("Anonymous", router);
			ConfigurationApiStub api = new ConfigurationApiStub(session);
			Document query = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			query.appendChild(query.createElement("CompanyQuery"));
			try {
				api.findCompanies(query.getDocumentElement());
				fail();
			} catch (ServerException e) {
				// no licence
			}
			session.close();
			try {
				api.findCompanies(query.getDocumentElement());
				fail();
			} catch (AuthenticationException e) {
				assertTrue(e.getMessage(), e.getMessage().indexOf("did not contain a valid session cookie") != -1);
			}
		} finally {
			server.stop();
			DOMConfigurator.configure(getClass().getClassLoader().getResource("log4j.xml"));	// the router shut log4j down
			restore("idk.soapconfig", settingsProperty);
			restore("idk.no.logging", noLogging);
		}
	}

	@Test
	public void consolesCallTheRouterOverTheServersHttps() throws Exception
	{
		TestServer.start();
		SecurityHelper.closeLocalCertStore();
		CertLoader.main(new String[] {"-rpc", "-g", "-c", "localhost", "-o", "T17 Org", "-len", "1024"});
		DBConnect db = TestDatabase.open();
		// the consoles trust the server's SOAP certificate
		KeyStore trusted = KeyStore.getInstance("JKS");
		trusted.load(null, null);
		trusted.setCertificateEntry("server", java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(
			new java.io.ByteArrayInputStream(CertificateHelper.getActiveCertificates("%CONTROLLER_CERT%", null, 2)[0].getEncoded())));
		TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
		trust.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		ServerSocket free = new ServerSocket(0);
		ControllerDb.soapHttpsPort = free.getLocalPort();
		free.close();
		ControllerDb.startSoapHttpsServer();
		try {
			RemoteToolboxStub toolbox = new RemoteToolboxStub();
			toolbox.setAddress("https://localhost:" + ControllerDb.soapHttpsPort + "/soaprpc/servlet/rpcrouter/");
			assertEquals(File.separator, toolbox.getServerFileSeparator());
		} finally {
			ControllerDb.stopSoapHttpsServer();
			DOMConfigurator.configure(getClass().getClassLoader().getResource("log4j.xml"));	// the router shut log4j down
			HttpsURLConnection.setDefaultSSLSocketFactory(factory);
			PreparedStatement delete = db.getConnection().prepareStatement("DELETE FROM CERTIFICATE WHERE C2561 = ? AND C2563 = 2");
			delete.setString(1, "%CONTROLLER_CERT%");
			delete.executeUpdate();
			db.DBCommit();
		}
	}

	@Test
	public void configurationServiceSetsAndRemovesAsAsked() throws Exception
	{
		// empty lists: nothing is stored or removed, and each request gets its empty answer
		DatabaseLoader.primaryDb = TestDatabase.open();
		ConfigApiService service = new ConfigApiService();
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		org.w3c.dom.Element set = doc.createElementNS(PMAPIConstant.URL_PMAPI.getValue(), PMAPIConstant.ORGANIZATION_DATA_INPUT_LIST.getValue());
		org.w3c.dom.Element remove = doc.createElementNS(BaseAPIConstant.URL_BAPI.getValue(), BaseAPIConstant.ORGANIZATION_ID_LIST.getValue());
		String answer = PMAPIConstant.ORGANIZATION_DATA_OUTPUT_LIST.getValue();
		assertEquals(answer, service.setCompanyData(set).getLocalName());
		assertEquals(answer, service.setPartnerData(set).getLocalName());
		assertEquals(answer, service.removeCompanies(remove).getLocalName());
		assertEquals(answer, service.removePartners(remove).getLocalName());
	}

	private static void restore(String property, String value)
	{
		if (value == null) System.clearProperty(property);
		else System.setProperty(property, value);
	}
}
