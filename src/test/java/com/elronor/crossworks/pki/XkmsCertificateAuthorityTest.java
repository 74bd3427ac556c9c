package com.elronor.crossworks.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.X509CertificatePath;

import java.security.Signature;
import java.util.Collection;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Enrolment through XKMS: a key is registered, its certificate issued, and it is located again.
 */
public class XkmsCertificateAuthorityTest
{
	@ClassRule
	public static TemporaryFolder service = new TemporaryFolder();

	@BeforeClass
	public static void setUp()
	{
		CrossworksContext.getInstance().registerProviders();
		System.setProperty("xkms.service.dir", service.getRoot().getPath());
	}

	@Test
	public void registeredKeyGetsACertificateThatCanBeLocated() throws Exception
	{
		XkmsCertificateAuthority ca = new XkmsCertificateAuthority("http://xkms.partner.test/xkms");
		ca.setKeyName("gateway-7");
		ca.setAuthId("REF-1");
		ca.setSharedSecret("passcode");
		Collection issued = ca.getCertificates();
		SigningIdentity id = (SigningIdentity) issued.iterator().next();
		List chain = id.getCertificateList();
		CrossworksCertificate cert = (CrossworksCertificate) chain.get(0);
		CrossworksCertificate issuer = (CrossworksCertificate) chain.get(1);
		assertEquals("gateway-7", cert.getSubject().getCommonName());
		cert.verify(issuer.getPublicKey());

		// the private key kept is the one the certificate certifies
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(id.getPrivateKey());
		s.update("x".getBytes());
		byte[] sig = s.sign();
		s.initVerify(cert.getPublicKey());
		s.update("x".getBytes());
		assertTrue(s.verify(sig));

		X509CertificatePath located = ca.locateX509Chain("gateway-7");
		assertEquals(2, located.getCertificateCount());
		assertEquals(cert.getSerialNumber(), located.getCertificate(0).getSerialNumber());
		assertNull(ca.locateX509Chain("unknown-key"));
	}
}
