package com.elronor.crossworks.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.certmgmt.CertificateId;
import com.elronor.crossworks.certmgmt.PersonalSecurityEnvironment;
import com.elronor.crossworks.certmgmt.Policy;
import com.elronor.crossworks.certmgmt.PseId;
import com.elronor.crossworks.certmgmt.ValidityPeriod;
import com.elronor.crossworks.message.EnvelopedMessage;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CertificateBuilder;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.KeyUsage;
import com.elronor.util.codec.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The certificate tools as their users run them: Pse issues a certificate from a CA key store,
 * CrossworksTool manages the certificates by id (also those the Certs tool stored), lists a PSE's
 * trusted certificates and keeps a personal certificate's key, Msg prints a message's ASN.1.
 */
public class CertificateToolsTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void setUp()
	{
		CrossworksContext.getInstance().initialize();
	}

	private static String path(String name)
	{
		return new File(folder.getRoot(), name).getPath();
	}

	private static CrossworksCertificate certificate(String dn) throws Exception
	{
		return (CrossworksCertificate) new CertificateBuilder().generateSelfSigned(AlgorithmIdentifier.rsaEncryption, 1024,
			KeyUsage.DIGITAL_SIGNATURE | KeyUsage.KEY_ENCIPHERMENT, new ValidityPeriod(1, Calendar.YEAR),
			DistinguishedName.parse(dn), AlgorithmIdentifier.sha1WithRSAEncryption).getCertificate();
	}

	private static String write(byte[] data, String name) throws Exception
	{
		ByteUtil.writeFile(data, path(name));
		return path(name);
	}

	/** Runs the tool with the arguments and gives back what it printed. */
	private static String run(String tool, String[] args) throws Exception
	{
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			if (tool.equals("Msg")) new Msg(args);
			else new CrossworksTool().run(args);
		} finally {
			System.setOut(console);
		}
		return out.toString();
	}

	private static String firstId(String prefix, String printed)
	{
		Matcher m = Pattern.compile("(?m)^(" + prefix + "[0-9]\\S*)").matcher(printed);
		assertTrue(printed, m.find());
		return m.group(1);
	}

	@Test
	public void caKeyStoreIssuesACertificateForARequest() throws Exception
	{
		new Pse(new String[] {"-selfcert", "-keystore", path("ca.ks"), "-storepass", "capass", "-alias", "ca",
			"-keypass", "capass", "-dname", "CN=Tools CA, O=Acme, C=US"});
		new Pse(new String[] {"-certreq", "-keystore", path("r.ks"), "-storepass", "rpass1", "-alias", "req",
			"-keypass", "rpass1", "-dname", "CN=Carol, O=Gamma, C=FR", "-file", path("req.p10")});
		new Pse(new String[] {"-issuecert", "-keystore", path("ca.ks"), "-storepass", "capass", "-alias", "ca",
			"-keypass", "capass", "-file", path("req.p10")});

		X509Certificate ca = null, leaf = null;
		Iterator certs = CertificateFactory.getInstance("X.509", "SUN")
			.generateCertificates(new FileInputStream(path("req.p7c"))).iterator();
		while (certs.hasNext()) {
			X509Certificate cert = (X509Certificate) certs.next();
			if (cert.getSubjectX500Principal().getName().indexOf("CN=Carol") >= 0) leaf = cert;
			else ca = cert;
		}
		assertEquals(ca.getSubjectX500Principal(), leaf.getIssuerX500Principal());
		leaf.verify(ca.getPublicKey());
		// the keys of the default key length
		assertEquals(2048, ((RSAPublicKey) ca.getPublicKey()).getModulus().bitLength());
		assertEquals(2048, ((RSAPublicKey) leaf.getPublicKey()).getModulus().bitLength());
	}

	@Test
	public void certificatesStoredByTheCertsToolAreManagedByTheirIds() throws Exception
	{
		CrossworksCertificate cert = certificate("CN=Certs Tool Row, O=Acme, C=US");
		CrossworksCertificate bare = certificate("CN=Bare Row, O=Acme, C=US");
		Connection db = CrossworksContext.getInstance().getConnection();
		try {
			new Certs(new String[] {"-import", "-file", write(cert.getEncoded(), "row.cer")});
			// a row without an id, as from the SQL that Certs -printcertsql prints
			PreparedStatement insert = db.prepareStatement(
				"INSERT INTO Certs(issuerName, serialNumber, subjectName, encodedCert) VALUES (?, ?, ?, ?)");
			insert.setString(1, bare.getIssuer().toBase64());
			insert.setString(2, bare.getSerialNumber().toString(16));
			insert.setString(3, bare.getSubject().toBase64());
			insert.setString(4, Base64.encodeWithoutLineSuffix(bare.getEncoded()));
			insert.executeUpdate();

			PreparedStatement select = db.prepareStatement("SELECT id FROM Certs WHERE serialNumber = ?");
			select.setString(1, cert.getSerialNumber().toString(16));
			ResultSet row = select.executeQuery();
			assertTrue(row.next());
			String id = row.getString(1);
			assertTrue(run("CrossworksTool", new String[] {"-listcerts"}).indexOf(id) >= 0);
			run("CrossworksTool", new String[] {"-exportcert", "-certid", id, "-file", path("out.cer")});
			assertArrayEquals(cert.getEncoded(), ByteUtil.readFile(path("out.cer")));
		} finally {
			PreparedStatement delete = db.prepareStatement("DELETE FROM Certs WHERE serialNumber IN (?, ?)");
			delete.setString(1, cert.getSerialNumber().toString(16));
			delete.setString(2, bare.getSerialNumber().toString(16));
			delete.executeUpdate();
		}
	}

	@Test
	public void trustedCertificatesOfAPseAreListed() throws Exception
	{
		String pse = firstId("P", run("CrossworksTool", new String[] {"-createpse", "-name", "Trusting PSE"}));
		String imported = run("CrossworksTool", new String[] {"-importcert", "-file",
			write(certificate("CN=Trusted Partner, O=Beta, C=DE").getEncoded(), "trusted.cer")});
		String id = firstId("C", imported);
		run("CrossworksTool", new String[] {"-addtrusted", "-pseid", pse, "-certid", id});
		assertEquals(id, run("CrossworksTool", new String[] {"-listtrusted", "-pseid", pse}).trim());
	}

	@Test
	public void preferredEncryptionCertificateOfAPseIsReadBack() throws Exception
	{
		String pse = firstId("P", run("CrossworksTool", new String[] {"-createpse", "-name", "Encrypting PSE"}));
		String id = firstId("C", run("CrossworksTool", new String[] {"-importcert", "-file",
			write(certificate("CN=Encryption Partner, O=Beta, C=DE").getEncoded(), "encryption.cer")}));
		run("CrossworksTool", new String[] {"-prefenc", "-pseid", pse, "-certid", id});
		Policy policy = PersonalSecurityEnvironment.getInstance(new PseId(pse)).getPolicy();
		assertEquals(new CertificateId(id), policy.getPreferredEncryptionId());
		assertNull(policy.getPreferredSigningId());
	}

	@Test
	public void personalCertificateKeepsItsKeyInThePseKeyStore() throws Exception
	{
		String pse = firstId("P", run("CrossworksTool", new String[] {"-createpse", "-name", "Personal PSE"}));
		String id = firstId("C", run("CrossworksTool", new String[] {"-createpersonal", "-type", "selfissued",
			"-pseid", pse, "-dname", "CN=Personal, O=Acme, C=US", "-name", "personal"}));
		KeyStore written = KeyStore.getInstance("JKS");
		written.load(new FileInputStream(new File(CrossworksContext.getInstance().getConfigDirectory(), pse + ".pse")),
			pse.toCharArray());
		assertTrue(written.isKeyEntry(PersonalSecurityEnvironment.getPrivateKeyAlias(new CertificateId(id))));
		// a key of the default key length
		assertEquals(2048, ((RSAPublicKey) written.getCertificate(PersonalSecurityEnvironment.getPrivateKeyAlias(
			new CertificateId(id))).getPublicKey()).getModulus().bitLength());
	}

	@Test
	public void listCertsReadsRecordsWhoseNamesHoldCommas() throws Exception
	{
		CrossworksCertificate cert = certificate("CN=Listed, O=Acme, C=US");
		String dn = cert.getSubject().toString();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ListCerts().listCerts(new BufferedReader(new StringReader("\"" + dn + "\",\"" + cert.getSerialNumber().toString(16)
			+ "\",\"" + dn + "\",\"" + Base64.encodeWithoutLineSuffix(cert.getEncoded()) + "\"")), new PrintStream(out, true));
		String printed = out.toString();
		assertTrue(printed, printed.indexOf("Subject: " + dn) > 0 && printed.indexOf("Error") < 0);
	}

	@Test
	public void printAsnShowsTheNestedStructureOfAMessage() throws Exception
	{
		EnvelopedMessage message = new EnvelopedMessage(AlgorithmIdentifier.des_EDE3_CBC, 168);
		message.addRecipient(certificate("CN=Asn Reader, O=Acme, C=US"), AlgorithmIdentifier.rsaEncryption);
		message.setDataStream(new ByteArrayInputStream("INVOICE 7".getBytes()));
		FileOutputStream out = new FileOutputStream(path("m.p7m"));
		message.write(out);
		out.close();
		String printed = run("Msg", new String[] {"-printasn", "-file", path("m.p7m")});
		assertTrue(printed, printed.indexOf("Asn Reader") > 0 && printed.indexOf("rsaEncryption") > 0);
	}
}
