package com.elronor.crossworks.provider.pkcs12;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.certmgmt.ValidityPeriod;
import com.elronor.crossworks.x509.CertificateBuilder;
import com.elronor.crossworks.x509.extensions.KeyUsage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The toolkit's PKCS#12 key store, as Pse -export/-import and CertLoader -l use it: a key written
 * and read back, a store made by openssl, a wrong password.
 */
public class Pkcs12KeyStoreTest
{
	@BeforeClass
	public static void setUp()
	{
		CrossworksContext.getInstance().registerProviders();
	}

	private static void assertKeyFits(PrivateKey key, Certificate cert) throws Exception
	{
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key);
		signer.update("PO 12".getBytes());
		byte[] signature = signer.sign();
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(cert.getPublicKey());
		verifier.update("PO 12".getBytes());
		assertTrue("key does not fit the certificate", verifier.verify(signature));
	}

	@Test
	public void writtenKeyIsReadBackHereAndByTheJdk() throws Exception
	{
		SigningIdentity alice = new CertificateBuilder().generateSelfSigned(AlgorithmIdentifier.rsaEncryption, 1024,
			KeyUsage.DIGITAL_SIGNATURE, new ValidityPeriod(1, Calendar.YEAR),
			DistinguishedName.parse("CN=Alice P12, O=Acme, C=US"), AlgorithmIdentifier.sha1WithRSAEncryption);
		KeyStore store = KeyStore.getInstance("pkcs12");
		store.load(null, null);
		store.setKeyEntry("alice", alice.getPrivateKey(), "p12pass".toCharArray(), new Certificate[] { alice.getCertificate() });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(out, "p12pass".toCharArray());

		KeyStore read = KeyStore.getInstance("pkcs12");
		read.load(new ByteArrayInputStream(out.toByteArray()), "p12pass".toCharArray());
		assertArrayEquals(alice.getPrivateKey().getEncoded(), read.getKey("alice", "p12pass".toCharArray()).getEncoded());
		assertArrayEquals(alice.getCertificate().getEncoded(), read.getCertificateChain("alice")[0].getEncoded());

		KeyStore jdk = KeyStore.getInstance("PKCS12", "SUN");
		jdk.load(new ByteArrayInputStream(out.toByteArray()), "p12pass".toCharArray());
		assertArrayEquals(alice.getPrivateKey().getEncoded(), jdk.getKey("alice", "p12pass".toCharArray()).getEncoded());
	}

	@Test
	public void storeMadeByOpensslIsRead() throws Exception
	{
		KeyStore store = KeyStore.getInstance("pkcs12");
		store.load(getClass().getResourceAsStream("openssl.p12"), "opass1".toCharArray());
		assertEquals("osl", store.aliases().nextElement());
		Certificate[] chain = store.getCertificateChain("osl");
		assertEquals("O=Acme,CN=Openssl Store", ((X509Certificate) chain[0]).getSubjectX500Principal().getName());
		assertKeyFits((PrivateKey) store.getKey("osl", "opass1".toCharArray()), chain[0]);
	}

	@Test
	public void storeMadeByOpensslWithItsCaIsRead() throws Exception
	{
		// openssl writes the CA certificate's bag without attributes
		KeyStore store = KeyStore.getInstance("pkcs12");
		store.load(getClass().getResourceAsStream("openssl-chain.p12"), "opass1".toCharArray());
		Certificate[] chain = store.getCertificateChain("chain");
		assertEquals(2, chain.length);
		assertEquals("CN=Openssl Chain,O=Acme", ((X509Certificate) chain[0]).getSubjectX500Principal().getName());
		assertEquals("CN=Openssl CA,O=Acme", ((X509Certificate) chain[1]).getSubjectX500Principal().getName());
		assertKeyFits((PrivateKey) store.getKey("chain", "opass1".toCharArray()), chain[0]);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception
	{
		try {
			KeyStore.getInstance("pkcs12").load(getClass().getResourceAsStream("openssl.p12"), "wrong".toCharArray());
			fail("opened with a wrong password");
		} catch (IOException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().indexOf("Password is incorrect") >= 0);
		}
	}
}
