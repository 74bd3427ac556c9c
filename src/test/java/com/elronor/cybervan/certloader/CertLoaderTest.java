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

import org.junit.After;
import org.junit.Test;

/**
 * The certificate loader tool: generates the API (controller) certificate into the database and
 * dumps it again.
 */
public class CertLoaderTest
{
	private static String run(String[] args)
	{
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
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
		DbRecord row = com.elronor.cybervan.db.DbTable.loadRowByTwoColumns(2560, 2561, "%CONTROLLER_CERT%", 2563, "3");
		if (row == null) return;
		String serial = row.getValue(2567);
		PreparedStatement delete = db.getConnection().prepareStatement("DELETE FROM CERTIFICATE WHERE C2567 = ?");
		delete.setString(1, serial);
		delete.executeUpdate();
		delete = db.getConnection().prepareStatement("DELETE FROM Certs WHERE serialNumber = ?");
		delete.setString(1, new BigInteger(serial).toString(16));
		delete.executeUpdate();
		db.DBCommit();
	}

	@Test
	public void generatedApiCertificateIsStoredAndDumped()
	{
		run(new String[] {"-api", "-g", "-c", "api.t4.example", "-o", "T4 Org", "-len", "1024", "-v", "2y"});
		String dump = run(new String[] {"-api", "-dump"});
		assertTrue(dump, dump.indexOf(": api.t4.example\n") > 0);
		assertTrue(dump, dump.indexOf(": T4 Org\n") > 0);
		assertTrue(dump, dump.indexOf(": 1024\n") > 0);
	}

	@Test
	public void badOptionsPrintTheUsageAndGenerateNothing()
	{
		String out = run(new String[] {"-api", "-g", "-len", "1000"});
		assertTrue(out, out.indexOf(com.elronor.cybervan.helper.Toolbox.getResourceBundle().getString("CERT_LOADER_COMMANDLINE_EXCEPTION")) >= 0);
		assertEquals(null, com.elronor.cybervan.db.DbTable.loadRowByTwoColumns(2560, 2561, "%CONTROLLER_CERT%", 2563, "3"));
	}
}
