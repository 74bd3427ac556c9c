package com.elronor.cybervan.certloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.document.TestDatabase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/**
 * The certificate loader tool: generates or loads the API (controller) certificate into the
 * database and dumps it again.
 */
public class CertLoaderTest
{
	private static String run(String[] args)
	{
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// a fresh certificate store on the run's own connection, as a separate run of the tool has
			com.elronor.cybervan.helper.SecurityHelper.closeLocalCertStore();
			CertLoader.main(args);
		} finally {
			System.setOut(console);
		}
		return out.toString();
	}

	@After
	public void removeCertificate() throws Exception
	{
		DBConnect db = TestDatabase.open();
		DbRecord row;
		while ((row = com.elronor.cybervan.db.DbTable.loadRowByTwoColumns(2560, 2561, "%CONTROLLER_CERT%", 2563, "3")) != null) {
			String serial = row.getValue(2567);
			PreparedStatement delete = db.getConnection().prepareStatement("DELETE FROM CERTIFICATE WHERE C2567 = ?");
			delete.setString(1, serial);
			delete.executeUpdate();
			delete = db.getConnection().prepareStatement("DELETE FROM Certs WHERE serialNumber = ?");
			delete.setString(1, new BigInteger(serial).toString(16));
			delete.executeUpdate();
			db.DBCommit();
		}
	}

	private static long validDays(String dump) throws Exception
	{
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
		Date from = format.parse(dump.replaceAll("(?s).*Valid from: ([^\n]*)\n.*", "$1"));
		Date to = format.parse(dump.replaceAll("(?s).*Valid to: ([^\n]*)\n.*", "$1"));
		return (to.getTime() - from.getTime()) / 86400000L;
	}

	@Test
	public void generatedApiCertificateIsStoredAndDumped() throws Exception
	{
		run(new String[] {"-api", "-g", "-c", "api.t4.example", "-o", "T4 Org", "-len", "1024", "-v", "30d"});
		String dump = run(new String[] {"-api", "-dump"});
		assertTrue(dump, dump.indexOf(": api.t4.example\n") > 0);
		assertTrue(dump, dump.indexOf(": T4 Org\n") > 0);
		assertTrue(dump, dump.indexOf(": 1024\n") > 0);
		assertEquals(30, validDays(dump));
		TestDatabase.open();
		DbRecord row = com.elronor.cybervan.db.DbTable.loadRowByTwoColumns(2560, 2561, "%CONTROLLER_CERT%", 2563, "3");
		// expires
		assertTrue(row.getLong(2568) > System.currentTimeMillis() + 29 * 86400000L);
		// takes effect
		assertTrue(row.getLong(2569) <= System.currentTimeMillis());
	}

	@Test
	public void loadedP12ReplacesTheCertificateOnlyOnceItOpens() throws Exception
	{
		run(new String[] {"-api", "-g", "-c", "api.t5.example", "-o", "T5 Org", "-len", "1024"});
		String p12 = new java.io.File(getClass().getResource("/com/elronor/crossworks/provider/pkcs12/openssl.p12").toURI()).getPath();
		String out = run(new String[] {"-api", "-l", p12, "wrongpw"});
		assertTrue(out, out.indexOf(com.elronor.cybervan.helper.Toolbox.getResourceBundle().getString("CERT_LOADER_RUNTIME_EXCEPTION")) >= 0);
		String dump = run(new String[] {"-api", "-dump"});
		assertTrue(dump, dump.indexOf("Name: api.t5.example\n") >= 0);
		assertEquals(5 * 365 + 1, validDays(dump), 1);

		run(new String[] {"-api", "-l", p12, "opass1"});
		dump = run(new String[] {"-api", "-dump"});
		assertTrue(dump, dump.indexOf("Name: Openssl Store\n") >= 0);
	}

	@Test
	public void badOptionsPrintTheUsageAndGenerateNothing()
	{
		String out = run(new String[] {"-api", "-g", "-len", "1000"});
		assertTrue(out, out.indexOf(com.elronor.cybervan.helper.Toolbox.getResourceBundle().getString("CERT_LOADER_COMMANDLINE_EXCEPTION")) >= 0);
		assertEquals(null, com.elronor.cybervan.db.DbTable.loadRowByTwoColumns(2560, 2561, "%CONTROLLER_CERT%", 2563, "3"));
	}
}
