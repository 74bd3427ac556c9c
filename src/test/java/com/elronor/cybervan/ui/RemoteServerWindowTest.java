package com.elronor.cybervan.ui;

import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.controller.TestServer;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.Encryption;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The Admin against a server started behind the licence in a JVM of its own (TestServer), named by
 * RMIServer in DB.properties as a remote install names it: Toolbox.isRemoteServer(), the server
 * makes the new company's certificate (RemoteSecurityHelper) and loads the saved company, its
 * certificate and a new partner (RemoteServerUpdateManager), over its SOAP HTTPS port.
 */
public class RemoteServerWindowTest
{
	@Test
	public void companyAndPartnerReachTheRemoteServer() throws Exception
	{
		Path settings = Paths.get("DB.properties");
		byte[] kept = Files.readAllBytes(settings);
		File log = new File("../target/remote-server.log"), trust = new File("../target/remote-server.jks");
		log.delete();
		Process server = null;
		// new ids on each run
		String run = Long.toString(System.currentTimeMillis() % 100000), co = "RMCO" + run, pa = "RMPA" + run;
		try {
			server = new ProcessBuilder(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.base/sun.security.provider=ALL-UNNAMED", "-Djava.security.manager=allow",
				"-Djava.security.policy=java.policy", "-Djava.awt.headless=true", "-cp",
				System.getProperty("java.class.path"), TestServer.class.getName(), trust.getPath() })
				.redirectErrorStream(true).redirectOutput(log).start();
			for (int wait = 0; wait < 120 && new String(Files.readAllBytes(log.toPath())).indexOf("TestServer started") < 0; wait++)
				Thread.sleep(500);
			// the console's settings: the server's host, and the trust store that SOAPConfig sets
			Files.write(settings, (new String(kept, "ISO-8859-1") + "RMIServer=127.0.0.1\nSOAP.Admin.TrustStore=" + trust.getPath()
				+ "\nSOAP.Admin.TrustStorePassword=" + Encryption.encrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, "changeit") + "\n").getBytes("ISO-8859-1"));
			FrameAdmin frame = TestAdmin.open();
			assertTrue(Toolbox.isRemoteServer());

			TestAdmin.click(frame, "Company Profiles");
			TestAdmin.click(frame, "New");
			Window ask = TestAdmin.window("New Company Profile");
			TestAdmin.type(ask, 0, "Remote Co");
			TestAdmin.type(ask, 1, co);
			TestAdmin.click(ask, "OK");
			Window company = TestAdmin.window("Company - Remote Co");
			TestAdmin.type(company, 1, "1 Far St");
			TestAdmin.type(company, 3, "Springfield");
			TestAdmin.type(company, 6, "US");
			TestAdmin.type(company, 8, "Rita Remote");
			TestAdmin.tab(company, "Inbound Transports");
			TestAdmin.click(company, "Add...");
			Window add = TestAdmin.window("Add Transport");
			TestAdmin.choose(add, 0, "EDIINT AS2");
			TestAdmin.choose(add, 1, "HTTP");
			TestAdmin.click(add, "OK");
			TestAdmin.click(TestAdmin.window("Bundled HTTP Transport Options"), "OK");
			TestAdmin.click(company, "OK");
			TestAdmin.click(TestAdmin.window("New Company Certificate"), "Yes");
			Window wizard = TestAdmin.window("Certificate");
			TestAdmin.click(wizard, "Next >");
			TestAdmin.choose(wizard, 0, "1024");
			TestAdmin.click(wizard, "Next >");
			TestAdmin.click(wizard, "Finish");
			for (int wait = 0; wait < 60 && wizard.isShowing(); wait++)
				Thread.sleep(500);

			TestAdmin.click(frame, "Partner Profiles");
			TestAdmin.click(frame, "New");
			ask = TestAdmin.window("New Partner Profile");
			TestAdmin.type(ask, 0, "Remote Inc");
			TestAdmin.type(ask, 1, pa);
			TestAdmin.click(ask, "OK");
			Window partner = TestAdmin.window("Partner - Remote Inc");
			TestAdmin.type(partner, 1, "3 Road");
			TestAdmin.type(partner, 3, "Ogdenville");
			TestAdmin.type(partner, 6, "US");
			TestAdmin.type(partner, 8, "Rob Remote");
			TestAdmin.tab(partner, "Outbound Transport");
			TestAdmin.click(partner, "Add...");
			add = TestAdmin.window("Add Transport");
			TestAdmin.choose(add, 0, "EDIINT AS2");
			TestAdmin.click(add, "OK");
			Window url = TestAdmin.window("Bundled HTTP Transport Options");
			TestAdmin.type(url, 0, "http://127.0.0.1:18080/exchange/" + pa);
			TestAdmin.click(url, "OK");
			TestAdmin.click(partner, "OK");

			String served = "";
			for (int wait = 0; wait < 40 && served.indexOf("Partner added: Remote Inc (" + pa + ")") < 0; wait++) {
				Thread.sleep(500);
				served = new String(Files.readAllBytes(log.toPath()));
			}
			assertTrue(served, served.indexOf("Company added: Remote Co (" + co + ")") > 0);
			assertTrue(served, served.indexOf("CrossworksCertificate added: Remote Co (" + co + ")") > 0);
			assertTrue(served, served.indexOf("Partner added: Remote Inc (" + pa + ")") > 0);

			TestAdmin.select(frame, TestAdmin.rows(frame).indexOf("Active | Remote Inc | " + pa + " | AS2 (HTTP)(18080) | None | Rob Remote"));
			TestAdmin.click(frame, "Delete");
			TestAdmin.click(TestAdmin.window("JDialog"), "Yes");
			TestAdmin.click(frame, "Company Profiles");
			TestAdmin.select(frame, TestAdmin.rows(frame).indexOf("Active | Remote Co | " + co + " | AS2 (HTTP)"));
			TestAdmin.click(frame, "Delete");
			TestAdmin.click(TestAdmin.window("JDialog"), "Yes");
			Thread.sleep(1500);
		} finally {
			if (server != null)
				server.destroy();
			Files.write(settings, kept);
		}
	}
}
