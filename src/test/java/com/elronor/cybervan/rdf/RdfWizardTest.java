package com.elronor.cybervan.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.helper.DBStamp;
import com.elronor.cybervan.helper.TestLicense;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.pmapi.CommunityEntry;
import com.elronor.cybervan.pmapi.OrganizationActivator;
import com.elronor.cybervan.pmapi.PmapiRequestWriter;
import com.elronor.cybervan.pmapi.Subscription;
import com.elronor.cybervan.pmapi.TokenSessionFactory;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.idk.api.soap.CommunityManagementAPIStub;
import com.elronor.xml.jdomutils.XmlUtils;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;
import org.mortbay.http.HttpServer;

import tap.TapServer;

/**
 * The rapid deployment wizard's steps after its window's Next, behind the licence (TestLicense),
 * against the TAP stand-in: the company and community are set up, the certificate generated, and
 * registerWithTap finds the organization and its subscription at the TAP from the TAP host and
 * port alone, and stores them for the activator.
 */
public class RdfWizardTest
{
	@Test
	public void wizardRegistersWithTheTap() throws Exception
	{
		PrintStream out = System.out, err = System.err;
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		URL url = new URL("http://127.0.0.1:" + port + "/servlet/rpcrouter");
		HttpServer tap = TapServer.start(port, null);
		String community = null, serial = "", owner = "";
		try
		{
			TestLicense.install();
			TestDatabase.open();
			DbTable parm = new DbTable(Toolbox.getDbConnection(), 6144);
			parm.selectAll();
			serial = parm.firstRow().getValue(6145);
			owner = parm.firstRow().getValue(6152);
			// the install stamps the licence's serial number, the key of the stored secrets
			DBStamp.doStamp(new String[] { System.getProperty("user.dir"), "none", serial.length() > 0 ? serial : "RDF-T19-SERIAL", "none", "none" });
			TestDatabase.open();
			RdfStampLauncher wizard = new RdfStampLauncher();
			call(wizard, "runStartup", new Object[] { new String[] { "TAPServer@" + url, "TAPPort@" + port,
				"EPCompanyId@ZZRDFACME", "EPCommunity@RdfAcme", "EPCompany@Rdf Acme" } });
			call(wizard, "initToolbox", new Object[0]);
			String company = (String) call(wizard, "setupCompany", new Object[0]);
			community = (String) call(wizard, "setupCommunity", new Object[0]);
			call(wizard, "generateCertificate", new Object[] { company });

			// the community's hub has registered the company at the TAP and subscribed it
			CrossworksCertificate cert = ((CrossworksCertificate[]) field(wizard, "certificates"))[0];
			CommunityEntry entry = new CommunityEntry();
			entry.setId("C-" + community);
			entry.setDisplayName("RdfAcme");
			new OrganizationActivator(Toolbox.getDbConnection()).registerNewCompany(url, company, cert, "admin", "", entry);
			Subscription subscription = new Subscription();
			subscription.setCommunity(entry);
			subscription.setRoutingId(company);
			subscription.setOrganizationId("ACTIVE");
			new CommunityManagementAPIStub(TokenSessionFactory.createSession(url))
				.setSubscriptions(XmlUtils.toDomElement(new PmapiRequestWriter().buildCommunityDataRequest(subscription)));

			call(wizard, "registerWithTap", new Object[] { community, Boolean.TRUE, Boolean.TRUE });

			DbTable activator = new DbTable(Toolbox.getDbConnection(), 14336);
			activator.selectAll();
			assertEquals(url.toString(), activator.firstRow().getValue(14337));
			DbRecord stored = DbTable.loadRowByColumn(22784, 22786, "C-" + community);
			assertNotNull("subscription stored", stored);
			assertEquals("RdfAcme", stored.getValue(22787));
		}
		finally
		{
			removeCompany(community, serial, owner);
			System.setOut(out);
			System.setErr(err);
			tap.stop();
		}
	}

	/** Takes the company, community and certificate of the run out again, and puts back the serial number. */
	private static void removeCompany(String community, String serial, String owner) throws Exception
	{
		TestDatabase.open();
		DbTable.deleteByColumn(7424, 7425, community);
		int[][] byColumn = { { 11008, 11008 }, { 11264, 11264 }, { 11520, 11520 }, { 17408, 17408 }, { 17664, 17664 },
			{ 18688, 18688 }, { 2560, 2561 }, { 22528, 22529 }, { 22784, 22785 }, { 3072, 3073 } };
		for (int i = 0; i < byColumn.length; i++)
			DbTable.deleteByColumn(byColumn[i][0], byColumn[i][1], i < byColumn.length - 1 ? "ZZRDFACME" : "RdfAcme");
		DbTable parm = new DbTable(Toolbox.getDbConnection(), 6144);
		parm.selectAll();
		DbRecord system = parm.firstRow();
		DbRecord key = parm.newRow();
		key.setValue(0, system.getValue(0));
		system.setValue(6145, serial);
		system.setValue(6152, owner);
		parm.updateRows(key, system);
		Toolbox.setSerialNumber(serial);
		Toolbox.getDbConnection().DBCommit();
	}

	private static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static Object call(Object o, String name, Object[] args) throws Exception
	{
		Method[] methods = o.getClass().getDeclaredMethods();
		for (int i = 0; i < methods.length; i++)
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length)
			{
				methods[i].setAccessible(true);
				return methods[i].invoke(o, args);
			}
		throw new NoSuchMethodException(name);
	}
}
