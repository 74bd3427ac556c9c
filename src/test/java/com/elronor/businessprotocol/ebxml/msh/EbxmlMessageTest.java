package com.elronor.businessprotocol.ebxml.msh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elronor.businessprotocol.correlation.CorrelationManagerFactory;
import com.elronor.businessprotocol.ebxml.cpa.filesystem.CpaHandlerImpl;
import com.elronor.businessprotocol.ebxml.document.EbxmlDocument;
import com.elronor.businessprotocol.ebxml.document.ErrorMessage;
import com.elronor.businessprotocol.ebxml.document.PongMessage;
import com.elronor.businessprotocol.ebxml.document.StatusResponseMessage;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.controller.CorrelationManager;
import com.elronor.cybervan.controller.DocumentEnvelope;
import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.cybervan.controller.McdDocumentLoader;
import com.elronor.cybervan.controller.Partner;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.packager.DocumentPackager;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packaging.DocumentFactory;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.VirtualData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An ebXML 2.0 message built for a partner (Partner.packageEbxml, with the MSH of
 * install/mcd/msh_config.xml) and taken in by the partner's server (DocumentPackager, then
 * PackagingDocument.unpackage as UnpackagerThread does), which answers with an Acknowledgment or
 * a MessageError, and hands the message to its application as an MCD, which the server reads
 * back as it reads an application's MCD.
 */
public class EbxmlMessageTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String ORDER = "<order><id>42</id></order>";
	private static Vector oldPartners, oldCompanies;
	private static Company sender, receiver;
	private static Partner receiverAtSender;

	@BeforeClass
	public static void setUp() throws Exception
	{
		CrossworksContext.getInstance().registerProviders();
		new DBConnect(DBConnect.DB_INTERCHANGE);
		CorrelationManagerFactory.getInstance().setCorrelationManager(new CorrelationManager());
		sender = new Company("T2EBSENDER");
		receiverAtSender = partner(sender, "T2EBRECEIVER");
		receiver = new Company("T2EBRECEIVER");
		oldPartners = CompanyRegistry.partners;
		oldCompanies = CompanyRegistry.companies;
		CompanyRegistry.partners = new Vector();
		CompanyRegistry.partners.add(partner(receiver, "T2EBSENDER"));
		CompanyRegistry.companies = new Vector();
		CompanyRegistry.companies.add(receiver);
	}

	@AfterClass
	public static void tearDown()
	{
		CompanyRegistry.partners = oldPartners;
		CompanyRegistry.companies = oldCompanies;
	}

	private static Partner partner(Company owner, String id)
	{
		Partner partner = new Partner(owner);
		partner.setPartnerId(id);
		partner.setTransportType(ControllerConstants2.sourceHttp);
		partner.setReceiptRequested("1");
		partner.setSigned("0");
		partner.setEncrypted("0");
		return partner;
	}

	private static String sentMessage() throws Exception
	{
		IntegrationDocumentImpl idoc = new IntegrationDocumentImpl(sender, new ByteArrayInputStream(ORDER.getBytes()),
			"order1", "order.xml");
		idoc.getSenderId().setEDIId("T2EBSENDER");
		idoc.getReceiverId().setEDIId("T2EBRECEIVER");
		idoc.setPackagingType("ebXML");
		idoc.setPartner(receiverAtSender);
		Method packageEbxml = Partner.class.getDeclaredMethod("packageEbxml", Company.class, IntegrationDocumentImpl.class);
		packageEbxml.setAccessible(true);
		PackagingDocument packaged = (PackagingDocument) packageEbxml.invoke(receiverAtSender, sender, idoc);
		return new String(VirtualData.valueOf(packaged.getVirtualData()), "ISO-8859-1");
	}

	/** Unpackages the message at the receiver and returns its MSH's reply. */
	private static String reply(String message, PackagingDocument[] received) throws Exception
	{
		IntegrationDocumentImpl in = new IntegrationDocumentImpl();
		in.setSession(receiver);
		in.getPartList().add(new DocumentEnvelope(new VirtualData(message.getBytes("ISO-8859-1"))));
		PackagingDocument document = new PackagingDocument(in);
		document.setUnpackagingMode();
		received[0] = (PackagingDocument) new DocumentPackager(new DocumentFactory(), SecurityHelper.getCertificateStore())
			.unpackageDocument(document);
		PackagingDocument reply = received[0].unpackage();
		return new String(VirtualData.valueOf(reply.getContents().get(0).getVirtualData()), "UTF-8");
	}

	@Test
	public void messageIsAcknowledgedByThePartner() throws Exception
	{
		String message = sentMessage();
		assertTrue(message, message.indexOf("multipart/related") > 0 && message.indexOf("<eb:Action>Send</eb:Action>") > 0
			&& message.indexOf("xlink:href=\"cid:ebXML-Attachment\"") > 0 && message.indexOf("Content-ID: <ebXML-Attachment>") > 0);

		PackagingDocument[] received = new PackagingDocument[1];
		String ack = reply(message, received);
		assertEquals(PackagerType.EBXML, received[0].getPackagingType());
		assertEquals("T2EBSENDER", received[0].getSenderId());
		assertEquals("order1T2EBSENDER", received[0].getMessageId());
		assertEquals(ORDER, new String(VirtualData.valueOf(received[0].getContents().get(1).getVirtualData())));
		assertTrue(ack, ack.indexOf("<eb:Action>Acknowledgment</eb:Action>") > 0
			&& ack.indexOf("<eb:RefToMessageId>order1T2EBSENDER</eb:RefToMessageId>") > 0
			&& ack.indexOf("<eb:PartyId eb:type=\"String\">T2EBSENDER</eb:PartyId>\n         </eb:To>") > 0);
		assertTrue(ack.indexOf("eb:ErrorList") < 0);

		File mcd = folder.newFile("order1.mcd");
		FileOutputStream out = new FileOutputStream(mcd);
		out.write(VirtualData.valueOf(received[0].getContents().get(2).getVirtualData()));
		out.close();
		IntegrationDocumentImpl fromMcd = McdDocumentLoader.loadDocument(receiver, new CopyableFile(mcd.getPath()),
			mcd.getPath(), "order1-again");
		assertEquals("ebXML", fromMcd.getBusinessProtocol());
		assertEquals("2.0", fromMcd.getBusinessProtocolVersion());
		assertEquals("T2EBSENDER", fromMcd.getSenderId().getId());
		assertEquals(ORDER, new String(VirtualData.valueOf(fromMcd.getPart(1).getData())));
	}

	@Test
	public void payloadMissingFromTheManifestGetsAMessageError() throws Exception
	{
		String message = sentMessage().replace("Content-ID: <ebXML-Attachment>", "Content-ID: <other>");
		String error = reply(message, new PackagingDocument[1]);
		assertTrue(error, error.indexOf("<eb:Action>MessageError</eb:Action>") > 0
			&& error.indexOf("eb:errorCode=\"MimeProblem\"") > 0
			&& error.indexOf("<eb:RefToMessageId>order1T2EBSENDER</eb:RefToMessageId>") > 0);
	}

	@Test
	public void signalRepliesKeepTheConversationOfTheirMessage() throws Exception
	{
		EbxmlDocument request = new EbxmlDocument();
		request.setFromParty("T2EBSENDER", "String");
		request.setToParty("T2EBRECEIVER", "String");
		request.setCPAId("cpa1");
		request.setConversationId("conv1");
		request.setMessageId("ping1");
		EbxmlDocument[] replies = new EbxmlDocument[3];
		request.setAction("Ping");
		replies[0] = new PongMessage(request);
		request.setAction("StatusRequest");
		replies[1] = new StatusResponseMessage(request);
		replies[2] = new ErrorMessage(request, "Error");
		for (int i = 0; i < replies.length; i++)
			assertEquals("cpa1 conv1 ping1", replies[i].getCPAId() + " " + replies[i].getConversationId() + " "
				+ replies[i].getRefToMessageId());
	}

	@Test
	public void registryCpaWithAPropertyIsFoundByItsId() throws Exception
	{
		File registry = folder.newFile("CpaRegistry.xml");
		FileOutputStream out = new FileOutputStream(registry);
		out.write(("<CPARegistry><CPA cpaid=\"cpa1\">" + folder.newFile("cpa1.xml").toURI()
			+ "<Property name=\"note\">x</Property></CPA></CPARegistry>").getBytes("UTF-8"));
		out.close();
		Hashtable properties = new Hashtable();
		properties.put(CpaHandlerImpl.CPA_REGISTRY_PROPERTY, registry.getPath());
		CpaHandlerImpl cpas = new CpaHandlerImpl();
		cpas.setProperties(properties);
		InputStream cpa = cpas.getInputStream("cpa1");
		assertNotNull(cpa);
		cpa.close();
	}
}
