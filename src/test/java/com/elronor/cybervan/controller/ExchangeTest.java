package com.elronor.cybervan.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.TestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Documents go out from company A to partner B over HTTP and come in at B, through the server as
 * CyberVanController.init joins it; what is refused is logged as rejected traffic.
 */
public class ExchangeTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		TestServer.start();
	}

	private static String x12(String from, String to, String mark)
	{
		return "ISA*00*          *00*          *ZZ*" + pad(from) + "*ZZ*" + pad(to) + "*261218*2140*U*00401*000000011*0*P*>~"
			+ "GS*IN*" + from + "*" + to + "*20261218*2140*11*X*004010~ST*810*0001~BIG*20261218*" + mark
			+ "~SE*3*0001~GE*1*11~IEA*1*000000011~\n";
	}

	private static String bizTalk(String from, String to, String mark)
	{
		return "<?xml version=\"1.0\"?>\n<BizTalk xmlns=\"urn:schemas-biztalk-org:BizTalk/biztalk-0.81.xml\"><Route>"
			+ "<To locationID=\"" + to + "\"/><From locationID=\"" + from + "\"/></Route>"
			+ "<Body><ORDER><ID>" + mark + "</ID></ORDER></Body></BizTalk>\n";
	}

	private static String pad(String id)
	{
		return (id + "               ").substring(0, 15);
	}

	private static int count(int table, int column, String value)
	{
		DbQuery query = new DbQuery(DatabaseLoader.secondaryDb, table);
		WhereClause where = new WhereClause(query);
		where.addColumnCondition(column, WhereClause.EQUALS, value);
		query.setCriteria(where);
		return query.getRowCount();
	}

	private static int post(String profile, String from, String body) throws Exception
	{
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + TestPartners.HTTP_PORT
			+ "/exchange/" + profile).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/EDI-X12");
		http.setRequestProperty("AS2-From", from);
		http.setRequestProperty("AS2-To", profile);
		OutputStream out = http.getOutputStream();
		out.write(body.getBytes("ISO-8859-1"));
		out.close();
		return http.getResponseCode();
	}

	@Test
	public void documentsInTheOutboundFoldersReachThePartnersInboundFolders() throws Exception
	{
		String mark = "SEND" + System.currentTimeMillis();
		byte[] edi = x12("COMPA", "COMPB", mark).getBytes("ISO-8859-1");
		byte[] xml = bizTalk(TestPartners.A, TestPartners.B, mark).getBytes("ISO-8859-1");
		Files.write(new File(TestPartners.folder(TestPartners.A, "ediout"), mark + ".x12").toPath(), edi);
		Files.write(new File(TestPartners.folder(TestPartners.A, "xmlout"), mark + ".xml").toPath(), xml);

		// the Default Send schedule sends once a minute
		File ediIn = TestPartners.waitForFile(TestPartners.folder(TestPartners.B, "ediin"), mark, 150);
		File xmlIn = TestPartners.waitForFile(TestPartners.folder(TestPartners.B, "xmlin"), mark, 30);
		assertNotNull(ediIn);
		assertNotNull(xmlIn);
		assertArrayEquals(edi, Files.readAllBytes(ediIn.toPath()));
		assertArrayEquals(xml, Files.readAllBytes(xmlIn.toPath()));
		// the Tracker's outbound traffic of A and inbound traffic of B
		assertEquals(1, count(5888, 5892, mark + ".x12"));
		assertEquals(1, count(5888, 5892, mark + ".xml"));
		assertEquals(1, count(5120, 5145, ediIn.getPath()));
		for (int j = 0; j < 60 && count(5120, 5145, xmlIn.getPath()) == 0; j++)
			Thread.sleep(500);
		assertEquals(1, count(5120, 5145, xmlIn.getPath()));
	}

	@Test
	public void signedAndEncryptedDocumentsAreAnsweredWithSignedReceiptsAsynchronouslyThenSynchronously() throws Exception
	{
		sendWithReceipts("MDN");
		// the Admin's synchronous-receipt box, saved while the server runs
		DocumentPartner partner = new DocumentPartner(TestDatabase.open(), TestPartners.D);
		partner.setBoolean(6678, true);
		partner.saveDocument();
		for (int i = 0; i < 120 && !CompanyRegistry.findPartnerByAnyId(TestPartners.D).isTunneled(); i++)
			Thread.sleep(500);
		assertTrue(CompanyRegistry.findPartnerByAnyId(TestPartners.D).isTunneled());
		sendWithReceipts("SYNC");
	}

	/** An X12 and an XML document from C to D: each arrives, and its signed receipt comes back to C and is logged. */
	private static void sendWithReceipts(String kind) throws Exception
	{
		String mark = kind + System.currentTimeMillis();
		String[] names = { mark + ".x12", mark + ".xml" }, folders = { "ediin", "xmlin" };
		byte[][] docs = { x12("COMPC", "COMPD", mark).getBytes("ISO-8859-1"),
			bizTalk(TestPartners.C, TestPartners.D, mark).getBytes("ISO-8859-1") };
		Files.write(new File(TestPartners.folder(TestPartners.C, "ediout"), names[0]).toPath(), docs[0]);
		Files.write(new File(TestPartners.folder(TestPartners.C, "xmlout"), names[1]).toPath(), docs[1]);

		for (int i = 0; i < 2; i++) {
			// the Default Send schedule sends once a minute; the second goes in the same round
			File in = TestPartners.waitForFile(TestPartners.folder(TestPartners.D, folders[i]), mark, i == 0 ? 150 : 30);
			assertNotNull(names[i], in);
			assertArrayEquals(docs[i], Files.readAllBytes(in.toPath()));
			// the file may appear before its inbound row is logged
			for (int j = 0; j < 60 && count(5120, 5145, in.getPath()) == 0; j++)
				Thread.sleep(500);
			assertEquals(1, count(5120, 5145, in.getPath()));
			// the signed receipt comes back to C and is logged on the document's outbound record
			DbRecord sent = null, receipt = null;
			for (int j = 0; j < 120 && receipt == null; j++) {
				Thread.sleep(500);
				sent = DbTable.loadRowByColumn(5888, 5892, names[i]);
				if (sent != null && sent.getValue(5916).length() > 0)
					receipt = DbTable.loadRowByColumn(5120, 5123, sent.getValue(5916));
			}
			assertNotNull(names[i], receipt);
			assertEquals("99", sent.getValue(5895));
			assertEquals("3", sent.getValue(5909));
			String mdn = new String(Files.readAllBytes(new File(TestPartners.folder(TestPartners.C, "backup"),
				sent.getValue(5916)).toPath()), "ISO-8859-1");
			assertTrue(mdn, mdn.indexOf("; processed") > 0);
			assertEquals("MDN", receipt.getValue(5122));
			assertEquals("1", receipt.getValue(5141));
			// and D logs the receipt as sent: its outbound row, the document's row sent and processed
			for (int j = 0; j < 60 && count(5888, 5903, receipt.getValue(5135)) == 0; j++)
				Thread.sleep(500);
			assertEquals(1, count(5888, 5903, receipt.getValue(5135)));
			DbRecord got = DbTable.loadRowByColumn(5120, 5145, in.getPath());
			assertEquals("1", got.getValue(5128));
			assertEquals("99", got.getValue(5127));
		}
	}

	@Test
	public void ebXmlAndRosettaNetMessagesReachThePartner() throws Exception
	{
		String mark = "BP" + System.currentTimeMillis();
		String ebxml = mcd("ebXML", mark + "@tests", "<mcd:MessagingAgentInfo><mcd-ext:ebXML xmlns:mcd-ext=\"http://www.elronor.com/"
			+ "Schemas/2001/10/mcd-ext-ebXML\"><mcd-ext:ebXMLBinding version=\"1.0\" cpaId=\"cpa-1\"/></mcd-ext:ebXML>"
			+ "</mcd:MessagingAgentInfo>", new String[] { "<Invoice><ID>" + mark + "</ID></Invoice>" });
		String rosettaNet = mcd("RosettaNet", mark, "", new String[] {
			"<Preamble><standardName><GlobalAdministeringAuthorityCode>RosettaNet</GlobalAdministeringAuthorityCode>"
				+ "</standardName><standardVersion><VersionIdentifier>V02.00</VersionIdentifier></standardVersion></Preamble>",
			"<DeliveryHeader><isSecureTransportRequired><AffirmationIndicator>No</AffirmationIndicator></isSecureTransportRequired>"
				+ "<messageReceiverIdentification><PartnerIdentification><GlobalBusinessIdentifier>" + TestPartners.B
				+ "</GlobalBusinessIdentifier></PartnerIdentification></messageReceiverIdentification><messageSenderIdentification>"
				+ "<PartnerIdentification><GlobalBusinessIdentifier>" + TestPartners.A + "</GlobalBusinessIdentifier>"
				+ "</PartnerIdentification></messageSenderIdentification><messageTrackingID><InstanceIdentifier>" + mark
				+ "</InstanceIdentifier></messageTrackingID></DeliveryHeader>",
			"<ServiceHeader><ProcessControl><ActivityControl><BusinessActivityIdentifier>Request Purchase Order"
				+ "</BusinessActivityIdentifier><MessageControl><Manifest><ServiceContentControl><ActionIdentity>"
				+ "<GlobalBusinessActionCode>Purchase Order Request Action</GlobalBusinessActionCode><VersionIdentifier>V02.00"
				+ "</VersionIdentifier></ActionIdentity></ServiceContentControl></Manifest></MessageControl></ActivityControl>"
				+ "<pipCode><GlobalProcessCode>3A4</GlobalProcessCode></pipCode><pipInstanceId><InstanceIdentifier>PO-" + mark
				+ "</InstanceIdentifier></pipInstanceId><pipVersion><VersionIdentifier>V02.00</VersionIdentifier></pipVersion>"
				+ "</ProcessControl></ServiceHeader>",
			"<Pip3A4PurchaseOrderRequest><ID>RN" + mark + "</ID></Pip3A4PurchaseOrderRequest>" });
		Files.write(new File(TestPartners.folder(TestPartners.A, "xmlout"), mark + "-ebxml.xml").toPath(), ebxml.getBytes("UTF-8"));
		Files.write(new File(TestPartners.folder(TestPartners.A, "xmlout"), mark + "-rn.xml").toPath(), rosettaNet.getBytes("UTF-8"));

		// each arrives at B as an MCD holding its document, and is logged on both sides
		String[] ids = { mark + "@tests", mark + "_PO-" + mark };
		String[] payloads = { "<Invoice><ID>" + mark + "</ID></Invoice>", "<Pip3A4PurchaseOrderRequest><ID>RN" + mark
			+ "</ID></Pip3A4PurchaseOrderRequest>" };
		for (int i = 0; i < 2; i++) {
			DbRecord in = null;
			for (int j = 0; j < 300 && in == null; j++) {
				Thread.sleep(500);
				in = DbTable.loadRowByColumn(5120, 5135, ids[i]);
			}
			assertNotNull(ids[i], in);
			String got = new String(Files.readAllBytes(new File(in.getValue(5145)).toPath()), "UTF-8").replaceAll("\\s", "");
			assertTrue(got, got.indexOf(payloads[i]) > 0);
			assertEquals(1, count(5888, 5903, ids[i]));
		}
	}

	private static String mcd(String standard, String id, String agentInfo, String[] parts)
	{
		StringBuffer mcd = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mcd:MessageControlDocument xmlns:mcd="
			+ "\"http://www.elronor.com/Schemas/2001/08/mcd\" version=\"2.0\"><mcd:PackagingProtocol><mcd:Standard>" + standard
			+ "</mcd:Standard><mcd:Version>2.0</mcd:Version></mcd:PackagingProtocol><mcd:MessageId>" + id + "</mcd:MessageId>"
			+ "<mcd:Service type=\"string\">urn:interchange:services:Document</mcd:Service><mcd:Action>Send</mcd:Action>"
			+ "<mcd:RoutingInfo><mcd:SenderId type=\"string\" role=\"Sender\">" + TestPartners.A + "</mcd:SenderId>"
			+ "<mcd:ReceiverId type=\"string\" role=\"Receiver\">" + TestPartners.B + "</mcd:ReceiverId></mcd:RoutingInfo>"
			+ "<mcd:TransportInfo sessionId=\"\"><mcd:MaxRetry>0</mcd:MaxRetry><mcd:RetryInterval>0</mcd:RetryInterval>"
			+ "</mcd:TransportInfo>" + agentInfo + "<mcd:ManifestInfo>");
		for (int i = 0; i < parts.length; i++)
			mcd.append("<mcd:MessageContentInfo id=\"P" + i + "\"><mcd:MIMEContentId>part-" + i + "</mcd:MIMEContentId>"
				+ "<mcd:MIMEContentType>application/xml</mcd:MIMEContentType><mcd:Body bodyEncoding=\"base64\">"
				+ Base64.getEncoder().encodeToString(parts[i].getBytes()) + "</mcd:Body></mcd:MessageContentInfo>");
		return mcd.append("</mcd:ManifestInfo></mcd:MessageControlDocument>\n").toString();
	}

	@Test
	public void aDocumentPostedByAPartnerIsReceived() throws Exception
	{
		String mark = "RECV" + System.currentTimeMillis();
		assertEquals(200, post(TestPartners.B, TestPartners.A, x12("COMPA", "COMPB", mark)));
		File in = TestPartners.waitForFile(TestPartners.folder(TestPartners.B, "ediin"), mark, 30);
		assertNotNull(in);
		assertEquals(1, count(5120, 5145, in.getPath()));
	}

	@Test
	public void postsToAnUnknownProfileOrFromAnUnknownSenderAreRejected() throws Exception
	{
		String since = Long.toString(System.currentTimeMillis());
		String mark = "REJ" + since;
		assertEquals(404, post("NOSUCHID", TestPartners.A, x12("COMPA", "NOSUCHID", mark)));
		assertEquals(1, rejectedSince(since));

		assertEquals(200, post(TestPartners.B, "ZZNOBODY", x12("NOBODY", "COMPB", mark)));
		for (int i = 0; i < 60 && rejectedSince(since) < 2; i++)
			Thread.sleep(500);
		assertEquals(2, rejectedSince(since));
		assertNull(TestPartners.waitForFile(TestPartners.folder(TestPartners.B, "ediin"), mark, 1));
	}

	private static int rejectedSince(String time)
	{
		DbQuery query = new DbQuery(DatabaseLoader.secondaryDb, 9472);
		WhereClause where = new WhereClause(query);
		where.addColumnCondition(9474, WhereClause.GREATER_OR_EQUAL, time);
		query.setCriteria(where);
		return query.getRowCount();
	}

	@Test
	public void documentsAreUploadedAndDownloadedThroughTheApi() throws Exception
	{
		String mark = "API" + System.currentTimeMillis();
		String[] types = { "X12", "XML" };
		String[] bodies = { x12("COMPA", "COMPB", mark), "<?xml version=\"1.0\"?>\n<BizTalk><Route><To locationID=\""
			+ TestPartners.B + "\"/><From locationID=\"" + TestPartners.A + "\"/></Route><Body>" + mark + "</Body></BizTalk>\n" };
		for (int i = 0; i < 2; i++) {
			HttpURLConnection up = (HttpURLConnection) new URL(api(types[i], mark + "." + types[i].toLowerCase())
				+ "&SENDEREDIID=" + TestPartners.A).openConnection();
			up.setDoOutput(true);
			up.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = up.getOutputStream();
			out.write(bodies[i].getBytes("ISO-8859-1"));
			out.close();
			assertEquals(200, up.getResponseCode());
		}
		for (int i = 0; i < 2; i++) {
			File in = TestPartners.waitForFile(TestPartners.folder(TestPartners.B, i == 0 ? "ediin" : "xmlin"), mark, 150);
			assertNotNull(in);
			HttpURLConnection down = (HttpURLConnection) new URL(api(types[i], in.getName())).openConnection();
			assertEquals(200, down.getResponseCode());
			String got = new String(down.getInputStream().readAllBytes(), "ISO-8859-1");
			assertTrue(got.endsWith(bodies[i]));
		}
	}

	@Test
	public void aDocumentUploadedInChunksThroughTheApiIsSentWhole() throws Exception
	{
		String mark = "CHUNK" + System.currentTimeMillis();
		String body = x12("COMPA", "COMPB", mark);
		HttpURLConnection up = (HttpURLConnection) new URL(api("X12", mark + ".x12") + "&SENDEREDIID=" + TestPartners.A).openConnection();
		up.setDoOutput(true);
		up.setChunkedStreamingMode(64);	// no Content-Length
		up.setRequestProperty("Content-Type", "application/octet-stream");
		OutputStream out = up.getOutputStream();
		out.write(body.getBytes("ISO-8859-1"));
		out.close();
		assertEquals(200, up.getResponseCode());
		File in = TestPartners.waitForFile(TestPartners.folder(TestPartners.B, "ediin"), mark, 150);
		assertNotNull(in);
		assertTrue(new String(Files.readAllBytes(in.toPath()), "ISO-8859-1").endsWith(body));
	}

	private static String api(String type, String name)
	{
		return "http://127.0.0.1:" + TestPartners.API_PORT + "/?RECEIVEREDIID=" + TestPartners.B + "&DOCTYPE=" + type
			+ "&NAME=" + name;
	}
}
