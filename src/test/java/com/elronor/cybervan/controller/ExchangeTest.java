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

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.WhereClause;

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
		byte[] xml = ("<?xml version=\"1.0\"?>\n<BizTalk xmlns=\"urn:schemas-biztalk-org:BizTalk/biztalk-0.81.xml\"><Route>"
			+ "<To locationID=\"" + TestPartners.B + "\"/><From locationID=\"" + TestPartners.A + "\"/></Route>"
			+ "<Body><ORDER><ID>" + mark + "</ID></ORDER></Body></BizTalk>\n").getBytes("ISO-8859-1");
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
		assertTrue(count(5888, 5892, mark + ".x12") > 0);
		assertTrue(count(5888, 5892, mark + ".xml") > 0);
		assertEquals(1, count(5120, 5145, ediIn.getPath()));
		assertEquals(1, count(5120, 5145, xmlIn.getPath()));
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
}
