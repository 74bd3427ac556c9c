package com.elronor.cybervan.controller;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import com.elronor.businessprotocol.correlation.CorrelationFactory;
import com.elronor.businessprotocol.correlation.CorrelationManagerFactory;
import com.elronor.businessprotocol.message.store.MessageAccessorFactory;
import com.elronor.businessprotocol.profile.ProfileManagerFactory;
import com.elronor.cybervan.certloader.CertLoader;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.TestLicense;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.remote.RMIFix;
import com.elronor.util.VirtualData;

/**
 * Test helper: starts the server in this JVM as CyberVanController.init does, in its order, with
 * the licence check left out: TestLicense puts the state of a passed check in memory, and the
 * steps that follow the check run as written, with the companies and partners of TestPartners
 * stored as the Admin stores them. Started once; later calls answer the same server.
 */
public class TestServer
{
	private static CyberVanController server;

	public static synchronized CyberVanController start() throws Exception
	{
		if (server != null)
			return server;
		String[] args = new String[] { "-nogui", "-console" };
		CyberVanController c = CyberVanController.instance();
		TestPartners.stamp();
		TestPartners.store(TestDatabase.open());

		// init() up to checkLicense()
		Toolbox.initIdkProperties();
		Toolbox.initJsse();
		Toolbox.displayStartupInfo();
		Toolbox.setServerMode(true);
		VirtualData.setMaxBufferSize(1024);
		VirtualData.setStartBufferSize(128);
		VirtualData.setBufferSizeIncrement(128);
		VirtualData.setTempBufferSize(128);
		Toolbox.initSecurity();
		call(null, "loadExternalProperties", new Class[0], new Object[0]);
		Toolbox.loadSecurityManager();
		call(c, "parseCommandLineArguments", new Class[] { String[].class }, new Object[] { args });
		RMIFix.init(args);
		DebugFlags.parseArgs(args);
		if (!((Boolean) call(c, "validateServerToDatabaseConnection", new Class[0], new Object[0])).booleanValue())
			throw new IllegalStateException("the server can't reach its databases");
		call(c, "startDatabase", new Class[0], new Object[0]);
		Toolbox.initProperties(DatabaseLoader.primaryDb, DatabaseLoader.secondaryDb, false);
		// stored as the Admin stores them while no server runs: in server mode each would be queued for the
		// update thread, which ends when an update comes before configure() has loaded the companies
		Toolbox.setServerMode(false);
		TestPartners.storeCertificates();
		Toolbox.setServerMode(true);

		// the state that a passed checkLicense() leaves
		TestLicense.install();

		// init() after checkLicense()
		call(c, "displayPassedInArguments", new Class[] { String[].class }, new Object[] { args });
		if (!((Boolean) call(c, "startServerRegistry", new Class[0], new Object[0])).booleanValue())
			throw new IllegalStateException("the server's registry did not start");
		CorrelationManagerFactory.getInstance().setCorrelationManager(new CorrelationManager());
		CorrelationFactory.getInstance().setCorrelationStore(new CorrelationEntryManager());
		MessageAccessorFactory.getInstance().setMessageAccessor(new BackupMessageAccessor());
		ProfileManagerFactory.getInstance().setProfileManager(new CyberVanProfileManager());
		CompanyRegistry.controller = c;
		CompanyRegistry.runtime = Runtime.getRuntime();
		ControllerState.server = c;
		Field noGui = CyberVanController.class.getDeclaredField("_bNoGui");
		noGui.setAccessible(true);
		CompanyRegistry.startScheduler(c, !noGui.getBoolean(c));
		c.configure();
		c.startCompanys();
		CompanyRegistry.scheduler.addTask(new MdnAgent());
		DatabaseArchiver.refreshSchedule();
		call(c, "startActivator", new Class[0], new Object[0]);
		CrlManager.getInstance().setEnabled(SystemSettings.getInstance().getSetting6171());
		call(c, "startCertificateExpirationThread", new Class[0], new Object[0]);
		if (!License.getInstance().isNeverExpires())
			call(c, "startLicenseExpirationThread", new Class[0], new Object[0]);
		server = c;
		return c;
	}

	/**
	 * The server in a JVM of its own, for a console that reaches it as a remote install does: its
	 * SOAP port's certificate, made with CertLoader as the install makes it once the serial number
	 * is stamped, goes into the trust store args[0] for the console.
	 */
	public static void main(String[] args) throws Exception
	{
		TestPartners.stamp();
		CertLoader.main(new String[] { "-rpc", "-g", "-c", "127.0.0.1", "-o", "Tests", "-len", "1024" });
		SecurityHelper.closeLocalCertStore();
		start();
		KeyStore trust = KeyStore.getInstance("JKS");
		trust.load(null, null);
		trust.setCertificateEntry("rpc", CertificateFactory.getInstance("X.509").generateCertificate(
			new ByteArrayInputStream(CertificateHelper.getActiveCertificates("%CONTROLLER_CERT%", null, 2)[0].getEncoded())));
		trust.store(new FileOutputStream(args[0]), "changeit".toCharArray());
		System.out.println("TestServer started");
	}

	private static Object call(Object target, String name, Class[] types, Object[] args) throws Exception
	{
		Method method = CyberVanController.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(target, args);
	}
}
