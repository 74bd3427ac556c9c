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
import com.elronor.cybervan.pmapi.CommunityManagementClient;
import com.elronor.cybervan.pmapi.OrganizationActivator;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;

import tap.TapServer;

/**
 * The rapid deployment wizard's steps after its window's Next, behind the licence (TestLicense),
 * against the TAP stand-in started in a JVM of its own as the README starts it: the company and
 * community are set up, the certificate generated, the Admin's activator registers the company at
 * the TAP in the community it names (the activator's step), and registerWithTap finds the
 * organization and its subscription at the TAP from the TAP host and port alone, and stores them
 * for the activator.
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
		File log = new File("../target/rdf-tap.log");
		Process tap = new ProcessBuilder(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
			"--add-exports", "java.base/sun.security.provider=ALL-UNNAMED", "-Djava.security.manager=allow",
			"-Djava.security.policy=java.policy", "-Djava.security.properties=etc/java.security", "-cp",
			System.getProperty("java.class.path"), TapServer.class.getName(), Integer.toString(port) })
			.redirectErrorStream(true).redirectOutput(log).start();
		String community = null, serial = "", owner = "";
		try
		{
			for (int wait = 0; wait < 60 && new String(Files.readAllBytes(log.toPath())).indexOf("TAP server on port") < 0; wait++)
				Thread.sleep(250);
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

			// the Admin's activator registers the company at the TAP in the community of that name
			CrossworksCertificate cert = ((CrossworksCertificate[]) field(wizard, "certificates"))[0];
			CommunityEntry entry = (CommunityEntry) CommunityManagementClient.getCommunities(url, "RdfAcme").get(0);
			new OrganizationActivator(Toolbox.getDbConnection()).registerNewCompany(url, company, cert, "admin", "", entry);
			assertEquals(2048, ((RSAPublicKey) cert.getPublicKey()).getModulus().bitLength());

			call(wizard, "registerWithTap", new Object[] { community, Boolean.TRUE, Boolean.TRUE });

			DbTable activator = new DbTable(Toolbox.getDbConnection(), 14336);
			activator.selectAll();
			assertEquals(url.toString(), activator.firstRow().getValue(14337));
			DbRecord stored = DbTable.loadRowByColumn(22784, 22785, company);
			assertNotNull("subscription stored", stored);
			assertEquals("RdfAcme", stored.getValue(22787));
		}
		finally
		{
			removeCompany(community, serial, owner);
			System.setOut(out);
			System.setErr(err);
			tap.destroy();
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
