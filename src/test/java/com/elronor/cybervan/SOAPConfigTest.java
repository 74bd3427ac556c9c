package com.elronor.cybervan;

import static org.junit.Assert.assertEquals;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.util.Encryption;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SOAPConfig stores the consoles' SOAP trust and key stores in DB.properties so that
 * remote.SoapProperties reads them. It runs as its own program, as DBLoginTest runs DBLogin, on a
 * copy of the install folder's DB.properties.
 */
public class SOAPConfigTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void storesWrittenBySOAPConfigAreTheOnesSoapPropertiesReads() throws Exception
	{
		File folder = temp.getRoot();
		File settings = new File(folder, "DB.properties");
		Files.copy(new File(System.getProperty("user.dir"), "DB.properties").toPath(), settings.toPath(), StandardCopyOption.REPLACE_EXISTING);
		int lines = Files.readAllLines(settings.toPath()).size();

		DBLoginTest.run(folder, SOAPConfig.class, new String[] {"-ts", "/stores/trust.jks", "-tp", "trust1", "-ks", "/stores/key.jks", "-kp", "key1"});
		// A second save changes the one password given and leaves the rest as the first wrote it.
		DBLoginTest.run(folder, SOAPConfig.class, new String[] {"-tp", "trust2"});

		Properties written = new Properties();
		FileInputStream in = new FileInputStream(settings);
		written.load(in);
		in.close();
		// SoapProperties takes the paths as they stand and decrypts the passwords with this key.
		assertEquals("/stores/trust.jks", written.getProperty("SOAP.Admin.TrustStore"));
		assertEquals("trust2", Encryption.decrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, written.getProperty("SOAP.Admin.TrustStorePassword")));
		assertEquals("/stores/key.jks", written.getProperty("SOAP.Admin.KeyStore"));
		assertEquals("key1", Encryption.decrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, written.getProperty("SOAP.Admin.KeyStorePassword")));
		assertEquals(lines, Files.readAllLines(settings.toPath()).size());
	}
}
