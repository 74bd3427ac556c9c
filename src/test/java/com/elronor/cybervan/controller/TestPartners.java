package com.elronor.cybervan.controller;

import java.io.File;
import java.util.Vector;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.DBStamp;
import com.elronor.cybervan.helper.SecurityHelper;

/**
 * Test helper: two companies, A and B, each the other's partner over the server's bundled HTTP
 * (http://127.0.0.1:HTTP_PORT/exchange/ID), stored as the Admin stores them: system settings for
 * the listener ports, DocumentServer for the companies (with the BizTalk XML document type),
 * DocumentPartner with the new-partner defaults for the partners. C and D are such a pair whose
 * partners sign, encrypt and ask for a signed receipt, with certificates that the product's own
 * generator makes and that are stored as the Admin imports them. TestServer stores them before
 * the server loads its companies; the serial number is stamped by DBStamp, as the install does.
 */
public class TestPartners
{
	public static final String A = "ZZCOMPA", B = "ZZCOMPB", C = "ZZCOMPC", D = "ZZCOMPD";
	public static final int HTTP_PORT = 16080, API_PORT = 16081;
	/** The partner's transport flags (mail, FTP, HTTPS, MQ, file, JMS, ...) and the company's inbound ones that a test may set. */
	static final int[] TRANSPORTS = { 6428, 6457, 6429, 6431, 6448, 6467, 6469, 6470, 6471 }, INBOUND = { 11544, 11546, 11577, 11579, 11599, 11603, 11607 };

	/** The install step: the serial number that the stored secrets are encrypted with. */
	public static void stamp()
	{
		DBStamp.doStamp(new String[] { "none", "none", "1234567890", "none", "none" });
		DBConnect.setEventLog(true);
	}

	/** Stores the settings, companies and partners (again on every run: the database stays). */
	public static void store(DBConnect db) throws Exception
	{
		SystemSettings settings = SystemSettings.getInstance();
		settings.loadDefaults();
		settings.setSetting6166("127.0.0.1");
		settings.setSetting6167(HTTP_PORT);
		settings.setSetting6172(API_PORT);
		settings.setSetting6196(16443);
		settings.setSetting6194(16444);
		settings.setSetting6180(16025);
		settings.setSetting6181(16465);
		settings.saveDocument();
		storeCompany(db, A);
		storeCompany(db, B);
		storePartner(db, B, A, false);
		storePartner(db, A, B, false);
		storeCompany(db, C);
		storeCompany(db, D);
		storePartner(db, D, C, true);
		storePartner(db, C, D, true);
	}

	/** The certificates of C and D, once the serial number that their key passwords are stored under is read. */
	public static void storeCertificates() throws Exception
	{
		storeCertificates(C);
		storeCertificates(D);
	}

	/** A new signing and encryption certificate pair of the company, also imported as its partner's. */
	private static void storeCertificates(String id) throws Exception
	{
		CrossworksCertificate[] certs = SecurityHelper.generateDualSelfSignedCertificates2(null,
			DistinguishedName.parse("CN=" + id + ", O=Tests, C=US"), 1024, 1, 1, "secret-" + id);
		for (int i = 0; i < certs.length; i++) {
			DocumentCertificate.importCertificate(certs[i], id, id, DocumentCertificate.TYPE_SERVER, 2,
				"secret-" + id, false);
			DocumentCertificate.importCertificate(certs[i], id, id, DocumentCertificate.TYPE_PARTNER, 2, false);
		}
	}

	private static void storeCompany(DBConnect db, String id)
	{
		DocumentServer company = new DocumentServer(db, id);
		company.setString(11265, id + " company");
		company.setString(11521, "1");
		company.setString(11283, "1");
		company.setString(11545, "1");
		for (int i = 0; i < INBOUND.length; i++)
			company.setString(INBOUND[i], "0");
		company.saveDocument();
		DbRecord xml = new DbTable(db, 13568).newRow();
		xml.setValue(13568, id);
		xml.setValue(13569, "BizTalk");
		xml.setValue(13570, "/:BizTalk/:Route/:From/@locationID");
		xml.setValue(13571, "/:BizTalk/:Route/:To/@locationID");
		Vector types = new Vector();
		types.addElement(xml);
		company.syncDocuments(types);
		company.saveDocuments();
	}

	private static void storePartner(DBConnect db, String id, String company, boolean secure)
	{
		DocumentPartner partner = DbTable.loadRowByColumn(6400, 6400, id) == null
			? new DocumentPartner(db) : new DocumentPartner(db, id);
		partner.setString(6400, id);
		partner.setString(6401, id + " partner");
		partner.setString(6670, company);
		for (int i = 0; i < TRANSPORTS.length; i++)
			partner.setString(TRANSPORTS[i], "0");
		partner.setString(6430, "1");
		partner.setString(6423, "127.0.0.1");
		partner.setString(6426, Integer.toString(HTTP_PORT));
		partner.setString(6424, "/exchange/" + id);
		partner.setString(6673, "1");
		partner.setBoolean(6662, secure);
		partner.setBoolean(6663, secure);
		partner.setBoolean(6665, secure);
		partner.setBoolean(6664, secure);
		partner.setBoolean(6678, false);
		partner.saveDocument();
	}

	/** A company's folder under install/data, e.g. folder(A, "ediout"). */
	public static File folder(String company, String name)
	{
		return new File(new File(new File(System.getProperty("user.dir"), "data"), company), name);
	}

	/** Waits up to the given seconds for a file in the folder; answers it or null. */
	public static File waitForFile(File dir, String content, int seconds) throws Exception
	{
		for (int i = 0; i < seconds * 2; i++) {
			File[] files = dir.listFiles();
			for (int j = 0; files != null && j < files.length; j++) {
				if (files[j].isFile() && new String(java.nio.file.Files.readAllBytes(files[j].toPath()), "ISO-8859-1").indexOf(content) >= 0)
					return files[j];
			}
			Thread.sleep(500);
		}
		return null;
	}
}
