package com.elronor.management.interchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerDb;
import com.elronor.cybervan.controller.SystemParameters;
import com.elronor.cybervan.controller.TestServer;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.management.HeartBeat;
import com.elronor.management.commander.ManagementCommander;
import com.elronor.util.CycloneDBProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;

/**
 * The server started behind the licence sends its heartbeat to the commander of its status monitor
 * settings: the command server starts with the server's HTTP server (etc/exchange.xml), and the
 * commander (the stand-in of stubs/) hands it on to the management service, which saves it for the
 * company that subscribes to a community.
 */
public class HeartBeatTest
{
	private static final String NAME = "HB" + System.currentTimeMillis();

	@Test
	public void serverSendsItsHeartBeatToTheCommander() throws Exception
	{
		// left running: its router's stop ends the logging of the whole JVM
		ManagementCommander.start(23080);
		TestServer.start();
		CycloneDBProperties db = new CycloneDBProperties();
		Connection tcc = DriverManager.getConnection(db.getURL("tcc"), db.getUsername("tcc"), db.getPassword("tcc"));
		PreparedStatement subscribe = tcc.prepareStatement("insert into PM_SUB_VIEW values (?, ?, 'ACTIVE')");
		subscribe.setString(1, "Heartbeat community");
		subscribe.setString(2, NAME);
		subscribe.execute();
		Company company = new Company(NAME);
		company.setCompanyName(NAME);
		CompanyRegistry.companies.addElement(company);
		SystemSettings settings = SystemSettings.getInstance();
		int port = settings.getSetting6167();
		String[] urls = { settings.getSetting6203(), settings.getSetting6204() };
		String commandServerUrl = "http://127.0.0.1:23081/idk/servlet/rpcrouter";
		try {
			// the status monitor settings as the Admin saves them; the server reads them and restarts its HTTP server
			settings.setSetting6167(23081);
			settings.setSetting6203(commandServerUrl);
			settings.setSetting6204("http://127.0.0.1:23080/idk/servlet/rpcrouter");
			assertTrue(settings.saveDocument());
			SystemParameters.loadSystemParameters();
			ControllerDb.stopHttpServer();
			ControllerDb.startHttpServer();

			for (int i = 0; i < 300 && HeartBeat.loadLatest(NAME).getTimeStamp() == null; i++)
				Thread.sleep(100);
			HeartBeat saved = HeartBeat.loadLatest(NAME);
			assertNotNull(saved.getTimeStamp());
			assertEquals(commandServerUrl, saved.getCallBackAddress().toString());
			assertEquals(new HeartBeat((String) ManagementCommander.heartBeats.lastElement()).getApplicationName(),
				saved.getApplicationName());
		} finally {
			settings.loadDefaults();
			settings.setSetting6167(port);
			settings.setSetting6203(urls[0]);
			settings.setSetting6204(urls[1]);
			settings.saveDocument();
			SystemParameters.loadSystemParameters();
			ControllerDb.stopHttpServer();
			ControllerDb.startHttpServer();
			CompanyRegistry.companies.removeElement(company);
			String[] tables = { "PM_SUB_VIEW", "heartBeat" };
			for (int i = 0; i < tables.length; i++) {
				PreparedStatement delete = tcc.prepareStatement("delete from " + tables[i] + " where organizationName = ?");
				delete.setString(1, NAME);
				delete.execute();
			}
			tcc.close();
		}
	}
}
