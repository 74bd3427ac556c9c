package com.elronor.cybervan.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The licence check refuses a missing licence and one that the vendor's key did not sign. No
 * licence is made here: the foreign certificate is a key pair's of this test.
 */
public class LicenseTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@BeforeClass
	public static void initSecurity()
	{
		// The server loads the crypto providers before it checks the licence.
		assertTrue(Toolbox.initSecurity());
	}

	private static String refusal(String xml)
	{
		try
		{
			new License(new ByteArrayInputStream(xml.getBytes()));
		}
		catch (HelperException e)
		{
			return e.getMessage();
		}
		fail("licence accepted");
		return null;
	}

	@Test
	public void missingLicenceFileIsRefused()
	{
		assertTrue(!new File(LicenseConstants.LICENSE_FILE.getValue()).exists());
		try
		{
			License.getInstance();
			fail("licence accepted");
		}
		catch (HelperException e)
		{
			assertTrue(e.getMessage(), e.getMessage().indexOf("Could not find license file") >= 0);
		}
	}

	@Test
	public void unsignedOrForeignSignedLicenceIsRefused() throws Exception
	{
		String unsigned = refusal("<License><ProductInformation/></License>");
		assertTrue(unsigned, unsigned.indexOf("missing Signature") >= 0);

		// A certificate of a key pair made for this test only (keytool, in a temporary folder).
		File store = new File(temp.getRoot(), "foreign.p12");
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		assertEquals(0, new ProcessBuilder(new String[] { keytool, "-genkeypair", "-keyalg", "RSA", "-dname", "CN=Foreign",
			"-alias", "foreign", "-keystore", store.getPath(), "-storepass", "changeit" }).inheritIO().start().waitFor());
		Process export = new ProcessBuilder(new String[] { keytool, "-exportcert", "-rfc", "-alias", "foreign",
			"-keystore", store.getPath(), "-storepass", "changeit" }).start();
		String pem = new String(export.getInputStream().readAllBytes());
		String foreign = pem.substring(pem.indexOf("-----\n") + 6, pem.indexOf("-----END")).replaceAll("\\s", "");
		String forged = refusal("<License><Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\"><SignedInfo/><SignatureValue>AAAA</SignatureValue>"
			+ "<KeyInfo><X509Data><X509Certificate>" + foreign
			+ "</X509Certificate></X509Data></KeyInfo></Signature></License>");
		assertTrue(forged, forged.indexOf("fingerprint mismatch") >= 0);
	}
}
