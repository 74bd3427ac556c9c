package com.elronor.crossworks.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.TrustedCertificate;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Attribute2;
import com.elronor.crossworks.asn1.Attributes2;
import com.elronor.crossworks.asn1.BMPString;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.certmgmt.ValidityPeriod;
import com.elronor.crossworks.x509.CertificateBuilder;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.KeyUsage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CMS signing and enveloping of documents through the message classes.
 */
public class CryptoMessageTest
{
	private static SigningIdentity alice, bob;

	@BeforeClass
	public static void setUp() throws Exception
	{
		CrossworksContext.getInstance().registerProviders();
		alice = identity("CN=Alice, O=Acme, C=US");
		bob = identity("CN=Bob, O=Partner, C=DE");
	}

	private static SigningIdentity identity(String dn) throws Exception
	{
		return new CertificateBuilder().generateSelfSigned(AlgorithmIdentifier.rsaEncryption, 1024,
			KeyUsage.DIGITAL_SIGNATURE | KeyUsage.KEY_ENCIPHERMENT, new ValidityPeriod(1, Calendar.YEAR),
			DistinguishedName.parse(dn), AlgorithmIdentifier.sha1WithRSAEncryption);
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
		return out.toByteArray();
	}

	private static byte[] sign(String content) throws Exception
	{
		SignedMessage message = new SignedMessage();
		message.addSigner(AlgorithmIdentifier.sha1, (CrossworksCertificate) alice.getCertificate(), alice.getPrivateKey());
		message.setDataStream(new ByteArrayInputStream(content.getBytes()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.write(out);
		return out.toByteArray();
	}

	@Test
	public void signedMessageCarriesTheContentAndItsSigner() throws Exception
	{
		SignedMessage read = new SignedMessage(new ByteArrayInputStream(sign("PO 4711: 12 pallets")));
		assertEquals("PO 4711: 12 pallets", new String(readAll(read.getDataStream())));
		TrustedCertificate signer = read.verifyWith(null, null);
		assertTrue(signer.isTrusted());
		assertEquals(((CrossworksCertificate) alice.getCertificate()).getSubject(), ((CrossworksCertificate) signer.getCertificate()).getSubject());
		assertEquals(0, read.getSigningTime().get(Calendar.MILLISECOND));
	}

	@Test
	public void accentedSignerNameIsReadIntactByOtherTools() throws Exception
	{
		CrossworksCertificate cert = (CrossworksCertificate) identity("CN=Soci\u00e9t\u00e9 G\u00e9n\u00e9rale, C=FR").getCertificate();
		X509Certificate read = (X509Certificate) CertificateFactory.getInstance("X.509", "SUN")
			.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
		assertEquals("CN=Soci\u00e9t\u00e9 G\u00e9n\u00e9rale, C=FR", read.getSubjectX500Principal().toString());
	}

	@Test
	public void alteredSignedContentIsRefused() throws Exception
	{
		byte[] signed = sign("PO 4711: 12 pallets");
		String text = new String(signed, "ISO-8859-1");
		signed[text.indexOf("12 pallets")] = '9';
		SignedMessage read = new SignedMessage(new ByteArrayInputStream(signed));
		readAll(read.getDataStream());
		try {
			read.verifyWith(null, null);
			fail("altered content verified");
		} catch (GeneralSecurityException expected) {
		}
	}

	@Test
	public void signerWithAnUnsignedAttributeIsRead() throws Exception
	{
		SignedMessage message = new SignedMessage();
		message.addSigner(AlgorithmIdentifier.sha1, (CrossworksCertificate) alice.getCertificate(), alice.getPrivateKey());
		message.setDataStream(new ByteArrayInputStream("PO 4712: 3 pallets".getBytes()));
		message.signedData.getSignerInfo(0).setUnsignedAttributes(new Attributes2(new Attribute2[] {
			new Attribute2(ObjectID.friendlyName, new Asn1Object[] { new BMPString("Acme gateway") }) }));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.write(out);

		SignedMessage read = new SignedMessage(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("PO 4712: 3 pallets", new String(readAll(read.getDataStream())));
		assertTrue(read.verifyWith(null, null).isTrusted());
		assertEquals(1, read.signedData.getSignerInfo(0).getUnsignedAttributes().size());
	}

	@Test
	public void highTagNumberIsTheSameWhenPeekedAndRead() throws Exception
	{
		// [APPLICATION 33], primitive, one content octet
		Asn1InputStream in = new Asn1InputStream(new ByteArrayInputStream(new byte[] { 0x5f, 0x21, 0x01, 0x07 }));
		assertEquals(33, in.readTagByte());
		assertEquals(33, in.readTagNumber());
		assertEquals(1, in.readLength());
	}

	@Test
	public void envelopedMessageOpensForItsRecipientOnly() throws Exception
	{
		AlgorithmIdentifier[] algorithms = { AlgorithmIdentifier.des_EDE3_CBC, AlgorithmIdentifier.rc2_CBC };
		int[] keyLengths = { 168, 128 };
		for (int i = 0; i < algorithms.length; i++) {
			EnvelopedMessage message = new EnvelopedMessage(algorithms[i], keyLengths[i]);
			message.addRecipient((CrossworksCertificate) bob.getCertificate(), AlgorithmIdentifier.rsaEncryption);
			message.setDataStream(new ByteArrayInputStream("INVOICE 99".getBytes()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			message.write(out);

			EnvelopedMessage read = new EnvelopedMessage(new ByteArrayInputStream(out.toByteArray()));
			assertEquals("INVOICE 99", new String(readAll(read.decryptWithKey(0, bob.getPrivateKey()))));
			try {
				EnvelopedMessage other = new EnvelopedMessage(new ByteArrayInputStream(out.toByteArray()));
				readAll(other.decryptWithKey(0, alice.getPrivateKey()));
				fail("opened with another key");
			} catch (GeneralSecurityException expected) {
			} catch (IOException expected) {
			}
		}
	}

	@Test
	public void blockAlignedDataEncryptsWithoutPadding() throws Exception
	{
		class Plain extends com.elronor.crossworks.provider.BlockCipher {
			protected int engineGetBlockSize() { return 8; }
			protected int engineEncryptBlock(byte[] in, int off, int len, byte[] out, int outOff) {
				System.arraycopy(in, off, out, outOff, len);
				return len;
			}
			protected int engineDecryptBlock(byte[] in, int off, int len, byte[] out, int outOff) {
				return engineEncryptBlock(in, off, len, out, outOff);
			}
			int encrypt(byte[] data) throws Exception {
				engineSetMode("CBC");
				engineInit(javax.crypto.Cipher.ENCRYPT_MODE, null, (java.security.SecureRandom) null);
				return engineUpdate(data, 0, data.length).length + engineDoFinal(new byte[0], 0, 0).length;
			}
		}
		assertEquals(16, new Plain().encrypt(new byte[16]));
	}
}
