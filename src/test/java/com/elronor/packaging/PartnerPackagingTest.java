package com.elronor.packaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elronor.businessprotocol.correlation.CorrelationManagerFactory;
import com.elronor.businessprotocol.ebxml.packager.EbxmlErrorInfo;
import com.elronor.businessprotocol.ebxml.packager.mime.NonCanonicalizingEntityResolver;
import com.elronor.businessprotocol.msh.MessageServiceHandlerFactory;
import com.elronor.businessprotocol.xmldsig.InvalidDocumentSignatureException;
import com.elronor.businessprotocol.xmldsig.Xmldsig;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.certmgmt.ValidityPeriod;
import com.elronor.crossworks.x509.CertificateBuilder;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.KeyUsage;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.controller.CorrelationManager;
import com.elronor.cybervan.controller.DocumentEnvelope;
import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.cybervan.controller.McdDocumentLoader;
import com.elronor.cybervan.controller.Partner;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.DocumentPackager;
import com.elronor.packager.PackagerDecryptionException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagerSecurityException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DispositionDetail;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.packaging.PackagerNotSupportedException;
import com.elronor.rosettanet.mcd.VersionedElementAccessorFactory;
import com.elronor.util.VirtualData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.security.cert.Certificate;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Documents packaged for a partner (S/MIME, signed ebXML and RosettaNet over HTTP, as
 * Partner.packageDocument and Partner.packageEbxml do it) and unpackaged by the partner's server
 * (as UnpackagerThread does it). The company certificates are made by crossworks, their keys kept
 * in the server's key store and their passwords in the CERTIFICATE table, as the server keeps them.
 */
public class PartnerPackagingTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static final String PAYLOAD = "ISA*00*PO 4711*12 PALLETS~";
	private static String oldKeyStore, oldGuid;
	private static CrossworksCertificate senderCert, receiverCert, otherCert;

	@BeforeClass
	public static void setUp() throws Exception
	{
		CrossworksContext.getInstance().registerProviders();
		new DBConnect(DBConnect.DB_INTERCHANGE, true);
		CorrelationManagerFactory.getInstance().setCorrelationManager(new CorrelationManager());
		// the key of the stored passwords, which the server takes from PARM_TABLE at start
		oldGuid = Toolbox.getGuid();
		Toolbox.setGuid("T2-packaging");
		oldKeyStore = SecurityHelper.getKeyStoreName();
		SecurityHelper.setKeyStoreName(new File(folder.getRoot(), "keys.db").getPath());
		senderCert = companyCertificate("T2SENDER");
		receiverCert = companyCertificate("T2RECEIVER");
		otherCert = companyCertificate("T2OTHER");
	}

	@AfterClass
	public static void tearDown()
	{
		DbTable.deleteByColumn(2560, 2561, "T2SENDER");
		DbTable.deleteByColumn(2560, 2561, "T2RECEIVER");
		DbTable.deleteByColumn(2560, 2561, "T2OTHER");
		SecurityHelper.setKeyStoreName(oldKeyStore);
		Toolbox.setGuid(oldGuid);
	}

	private static CrossworksCertificate companyCertificate(String id) throws Exception
	{
		SigningIdentity identity = new CertificateBuilder().generateSelfSigned(AlgorithmIdentifier.rsaEncryption, 1024,
			KeyUsage.DIGITAL_SIGNATURE | KeyUsage.KEY_ENCIPHERMENT, new ValidityPeriod(1, Calendar.YEAR),
			DistinguishedName.parse("CN=" + id + ", O=T2, C=US"), AlgorithmIdentifier.sha1WithRSAEncryption);
		CrossworksCertificate cert = (CrossworksCertificate) identity.getCertificate();
		SecurityHelper.savePrivateKey2(SecurityHelper.getIssuerSerialKey(cert), id + "-key", identity.getPrivateKey(),
			new Certificate[] { cert }, 3);
		DbTable table = new DbTable(Toolbox.getDbConnection(), 2560);
		DbRecord row = table.newRow();
		row.setValue(2560, id);
		row.setValue(2561, id);
		row.setValue(2563, "1");
		row.setValue(2566, cert.getIssuer().toBase64());
		row.setValue(2567, cert.getSerialNumber().toString());
		table.insertRow(row);
		SecurityHelper.setStoredSecret(cert, id + "-key");
		return cert;
	}

	private static Company company(String id, CrossworksCertificate cert)
	{
		Company company = new Company(id);
		company.setSigningCertificate(cert);
		company.setEncryptionCertificate(cert);
		return company;
	}

	/** The partner as DatabaseLoader sets it up from its profile: over HTTP, 3DES, SHA1, gzip. */
	private static Partner partner(Company sender, boolean sign, boolean encrypt)
	{
		Partner partner = new Partner(sender);
		partner.setPartnerId("T2RECEIVER");
		partner.setSigningCertificate(receiverCert);
		partner.setEncryptionCertificate(receiverCert);
		partner.setTransportType(ControllerConstants2.sourceHttp);
		partner.setSigned(sign ? "1" : "0");
		partner.setEncrypted(encrypt ? "1" : "0");
		partner.setPriority("1");
		partner.setSignatureAlgorithm("SHA1");
		partner.setEncryptionAlgorithm("TRIPLE_DES");
		partner.setRetryLimit("168");
		return partner;
	}

	private static byte[] packageFor(String packaging, String version, boolean encrypt) throws Exception
	{
		Company sender = company("T2SENDER", senderCert);
		Partner partner = partner(sender, true, encrypt);
		IntegrationDocumentImpl idoc = new IntegrationDocumentImpl(sender, new ByteArrayInputStream(PAYLOAD.getBytes()),
			"po1", "po.x12");
		idoc.getSenderId().setEDIId(sender.getId());
		idoc.getReceiverId().setEDIId("T2RECEIVER");
		idoc.setPackagingType(packaging);
		idoc.setPackagingVersion(version);
		idoc.setPartner(partner);
		PackagingDocument packaged;
		if (packaging.equals("ebXML")) {
			Method packageEbxml = Partner.class.getDeclaredMethod("packageEbxml", Company.class, IntegrationDocumentImpl.class);
			packageEbxml.setAccessible(true);
			packaged = (PackagingDocument) packageEbxml.invoke(partner, sender, idoc);
		} else {
			packaged = partner.packageDocument(sender, new PackagingDocument(idoc));
		}
		return VirtualData.valueOf(packaged.getVirtualData());
	}

	private static PackagingDocument unpackage(Company receiver, byte[] bytes) throws Exception
	{
		IntegrationDocumentImpl in = new IntegrationDocumentImpl();
		in.setSession(receiver);
		in.getPartList().add(new DocumentEnvelope(new VirtualData(bytes)));
		PackagingDocument document = new PackagingDocument(in);
		document.setUnpackagingMode();
		return (PackagingDocument) new DocumentPackager(new DocumentFactory(), SecurityHelper.getCertificateStore())
			.unpackageDocument(document);
	}

	@Test
	public void signedEncryptedCompressedDocumentReachesThePartner() throws Exception
	{
		byte[] sent = packageFor("SMIME", null, true);
		String head = new String(sent, "ISO-8859-1");
		assertTrue(head, head.indexOf("smime-type=enveloped-data") > 0 && head.indexOf("AS2-To: T2RECEIVER") > 0);
		assertTrue(head.indexOf("PO 4711") < 0);

		PackagingDocument received = unpackage(company("T2RECEIVER", receiverCert), sent);
		assertEquals(1, received.getContents().size());
		assertArrayEquals(PAYLOAD.getBytes(), VirtualData.valueOf(received.getContents().get(0).getVirtualData()));
		assertEquals(senderCert, received.getWorkingDocument().getCertificate());
		assertTrue(received.getWorkingDocument().getPart(0).getSecurityLevel().isSigned());
		assertTrue(received.getWorkingDocument().getPart(0).getSecurityLevel().isEncrypted());
	}

	@Test
	public void alteredSignedDocumentIsRefused() throws Exception
	{
		byte[] sent = packageFor("SMIME", null, false);
		String text = new String(sent, "ISO-8859-1");
		assertTrue(text, text.indexOf("multipart/signed") > 0 && text.indexOf("Content-Type: application/x-gzip") > 0);
		sent = text.replace("filename=po.x12", "filename=po.x13").getBytes("ISO-8859-1");
		try {
			unpackage(company("T2RECEIVER", receiverCert), sent);
			fail("altered document accepted");
		} catch (PackagerSecurityException expected) {
		}
		// a MIC algorithm the toolkit does not know leaves no signature to verify
		assertTrue(text, text.indexOf("micalg=\"sha1\"") > 0);
		sent = text.replace("micalg=\"sha1\"", "micalg=\"sha-256\"").getBytes("ISO-8859-1");
		try {
			unpackage(company("T2RECEIVER", receiverCert), sent);
			fail("document with an unknown MIC algorithm accepted");
		} catch (PackagerSecurityException expected) {
		}
	}

	@Test
	public void documentEncryptedForAnotherCompanyIsNotOpened() throws Exception
	{
		byte[] sent = packageFor("SMIME", null, true);
		try {
			unpackage(company("T2OTHER", otherCert), sent);
			fail("opened with another company's key");
		} catch (PackagerDecryptionException expected) {
		}
	}

	@Test(expected = PackagerNotSupportedException.class)
	public void unknownPackagingVersionIsRefused() throws Exception
	{
		packageFor("RosettaNet", "3.0", false);
	}

	@Test
	public void signedEbxmlMessageIsVerifiedAndAnAlteredOneRefused() throws Exception
	{
		String sent = new String(packageFor("ebXML", null, false), "ISO-8859-1");
		assertTrue(sent, sent.indexOf("<ds:Reference URI=3D\"cid:ebXML-Attachment\">") > 0);

		PackagingDocument received = unpackage(company("T2RECEIVER", receiverCert), sent.getBytes("ISO-8859-1"));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		org.w3c.dom.Document header = factory.newDocumentBuilder().parse(received.getContents().get(0).getStream());
		new Xmldsig().verifyDocumentSignature(header, new NonCanonicalizingEntityResolver(received.getContents()),
			senderCert.getPublicKey());
		try {
			new Xmldsig().verifyDocumentSignature(header, new NonCanonicalizingEntityResolver(received.getContents()),
				receiverCert.getPublicKey());
			fail("verified with another key");
		} catch (InvalidDocumentSignatureException expected) {
		}

		IntegrationDocumentImpl in = new IntegrationDocumentImpl();
		in.getPartList().add(new DocumentEnvelope(new VirtualData(sent.replace("<eb:Action>Send</eb:Action>",
			"<eb:Action>Sent</eb:Action>").getBytes("ISO-8859-1"))));
		PackagingDocument altered = new PackagingDocument(in);
		altered.setUnpackagingMode();
		try {
			new DocumentPackager(new DocumentFactory(), SecurityHelper.getCertificateStore()).unpackageDocument(altered);
			fail("altered ebXML header accepted");
		} catch (PackagerException expected) {
			assertEquals("SecurityFailure", ((EbxmlErrorInfo) altered.getPackagingInfo("EbxmlErrorInfo")).getErrorCode());
		}
	}

	@Test
	public void rosettaNetMessageKeepsItsFourParts() throws Exception
	{
		Company sender = company("T2SENDER", senderCert);
		IntegrationDocumentImpl idoc = new IntegrationDocumentImpl();
		idoc.setSession(sender);
		idoc.getSenderId().setEDIId("T2SENDER");
		idoc.getReceiverId().setEDIId("T2RECEIVER");
		idoc.setPackagingType("RosettaNet");
		idoc.setPackagingVersion("2.0");
		Partner partner = partner(sender, false, false);
		idoc.setPartner(partner);
		// the four parts as the RosettaNet MCD handler adds them from an application's MCD
		String[] parts = { "<Preamble/>", "<DeliveryHeader/>", "<ServiceHeader/>", "<Pip3A4PurchaseOrderRequest/>" };
		PackagingDocument fromMcd = new PackagingDocument(idoc);
		for (int i = 0; i < parts.length; i++) {
			ContentAdapter content = fromMcd.addContent(new VirtualData(parts[i].getBytes()), null);
			content.setType(ContentType.XML);
			content.setSubtype(ContentType.ROSETTANET);
		}
		PackagingDocument packaged = partner.packageDocument(sender, new PackagingDocument(idoc));
		String sent = new String(VirtualData.valueOf(packaged.getVirtualData()), "ISO-8859-1");
		assertTrue(sent, sent.indexOf("X-RN-Version: RosettaNet/02.00") > 0
			&& sent.indexOf("Content-Location: RN-Service-Header") > 0);

		PackagingDocument received = unpackage(company("T2RECEIVER", receiverCert), sent.getBytes("ISO-8859-1"));
		assertEquals(PackagerType.ROSETTANET, received.getPackagingType());
		assertEquals(parts.length, received.getContents().size());
		for (int i = 0; i < parts.length; i++)
			assertEquals(parts[i], new String(VirtualData.valueOf(received.getContents().get(i).getVirtualData())));
	}

	@Test
	public void acknowledgementIsStoredAsMdn() throws Exception
	{
		// the type that DocumentFactory gives a receipt document; both stored names read back
		assertEquals("MDN", ConstantManager.getInstance().toInterchangeContentType(ContentType.ACKNOWLEDGEMENT));
		assertEquals(ContentType.ACKNOWLEDGEMENT, ConstantManager.getInstance().toPackagerContentType("MDN_SNYC"));
	}

	@Test
	public void rosettaNetDocumentThatFailedDecryptionGetsNoReply() throws Exception
	{
		IntegrationDocumentImpl in = new IntegrationDocumentImpl();
		in.setSession(company("T2RECEIVER", receiverCert));
		in.getPartList().add(new DocumentEnvelope(new VirtualData("not readable".getBytes())));
		PackagingDocument document = new PackagingDocument(in);
		document.setPackagingType(PackagerType.ROSETTANET);
		document.setPackagingVersion("02.00");
		document.setReceiptDispositionDetails(DispositionDetail.DECRYPTION_FAILED);
		assertNull(MessageServiceHandlerFactory.getInstance(McdDocumentLoader.getMshConfigPath(), new DocumentFactory())
			.getHandler(document).handleMessage(document));
	}

	@Test
	public void rosettaNet11AcceptanceAcknowledgeSignalIsRead() throws Exception
	{
		IntegrationDocumentImpl in = new IntegrationDocumentImpl();
		String[] parts = { "<Preamble/>", "<ServiceHeader><ProcessControl><TransactionControl><SignalControl><SignalIdentity>"
			+ "<GlobalBusinessSignalCode>Acceptance Acknowledge</GlobalBusinessSignalCode></SignalIdentity></SignalControl>"
			+ "</TransactionControl></ProcessControl></ServiceHeader>", "<ServiceContent/>" };
		for (int i = 0; i < parts.length; i++)
			in.getPartList().add(new DocumentEnvelope(new VirtualData(parts[i].getBytes())));
		assertFalse(VersionedElementAccessorFactory.getInstance().createAccessor("01.10", new PackagingDocument(in).getContents())
			.isSignalCodeValid());
	}
}
