package com.elronor.cybervan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.document.CompanyProfileDocument;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.document.DocumentXmlBuilder;
import com.elronor.cybervan.document.ExchangeProfile;
import com.elronor.cybervan.document.InterchangeProfileNames;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.ServerOrganizationParser;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.PartnerProfileMapper;
import com.elronor.cybervan.profile.company.CompanyProfile;
import com.elronor.idk.profile.tree.cop.RoutingId;
import com.elronor.idk.profile.tree.cop.RoutingIds;
import COM.ralnodex.cybervan.controller.PartnerProfile;

import java.io.File;
import java.io.FileOutputStream;

import org.jdom.Element;
import org.jdom.Namespace;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The profile tool: a partner exported as a partner profile XML file and imported from it again,
 * which puts the partner's stored settings back as the file has them. The FTP password is kept
 * encrypted by the partner document (keyed by the serial number) and encrypted in the file, and
 * comes back as it was typed. A company profile file, written by the profile classes that the
 * company export uses, passes the import check that ImportCommandLine runs.
 */
public class ProfileImportExportTest
{
	private static final String PARTNER = "ZZT4PROFILE";
	private static final String COMPANY = "ZZT22COMPANY";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DBConnect db;
	private String scheduleId;
	private String serial;

	@Before
	public void savePartner() throws Exception
	{
		db = TestDatabase.open();
		serial = Toolbox.getSerialNumber();
		Toolbox.setSerialNumber("T6-profile");
		DocumentSchedule schedule = DocumentSchedule.createByType(db, DocumentSchedule.TYPE_SECOND);
		schedule.setString(10497, "T4 profile schedule");
		schedule.setString(9729, "00:05:00");
		assertTrue(schedule.saveDocument());
		scheduleId = schedule.getPrimaryRecord().getString(10496);

		DocumentPartner partner = new DocumentPartner(db, PARTNER);
		partner.setString(6401, "T4 Profile Partner");
		partner.setString(6402, "1 Main St");
		partner.setString(6404, "Springfield");
		partner.setString(6410, "Jane Doe");
		partner.setInt(6658, 15);
		partner.setString(6657, scheduleId);
		partner.setInt(6474, 8192);
		partner.setString(6418, "ftp.example");
		partner.setString(6416, "ftpuser");
		partner.setString(6417, "ftp secret");
		assertTrue(partner.saveDocument());
	}

	@After
	public void removePartner()
	{
		new DocumentPartner(db, PARTNER).commitDocument();
		DocumentSchedule.deleteById(db, scheduleId);
		Toolbox.setSerialNumber(serial);
	}

	@Test
	public void exportedPartnerProfileIsImportedBack()
	{
		File file = new File(folder.getRoot(), "partner.xml");
		assertTrue(ProfileImportExport.exportPartnerAsPartner(PARTNER, file.getPath()));

		DocumentPartner changed = new DocumentPartner(db, PARTNER);
		changed.setString(6401, "Renamed");
		changed.setString(6404, "Shelbyville");
		changed.setInt(6658, 99);
		changed.setString(6417, "changed");
		assertTrue(changed.saveDocument());

		assertTrue(ProfileImportExport.importPartner(file.getPath()));
		DocumentPartner imported = new DocumentPartner(db, PARTNER);
		assertEquals("T4 Profile Partner", imported.getString3(6401));
		assertEquals("1 Main St", imported.getString3(6402));
		assertEquals("Springfield", imported.getString3(6404));
		assertEquals("Jane Doe", imported.getString3(6410));
		assertEquals(15, imported.getInt(6658));
		assertEquals(scheduleId, imported.getString3(6657));
		assertEquals("ftp secret", imported.getString3(6417));
	}

	@Test
	public void companyProfileFilePassesTheImportCheck() throws Exception
	{
		PartnerProfileMapper organization = new PartnerProfileMapper(COMPANY);
		RoutingIds ids = new RoutingIds();
		ids.addRoutingId(new RoutingId("EDI", COMPANY));
		organization.setRoutingIds(ids);
		CompanyProfile company = new CompanyProfile();
		company.setProfile(organization);
		com.elronor.cybervan.profile.company.CompanyProfileDocument written = new com.elronor.cybervan.profile.company.CompanyProfileDocument();
		written.setProfile(company);
		File file = new File(folder.getRoot(), "company.xml");
		FileOutputStream out = new FileOutputStream(file);
		written.writeTo(out, true);
		out.close();
		try {
			assertTrue(new CompanyProfileDocument(db, file.getPath(), null).verify());
			assertNotNull(DbQuery.findRow(11520, 11520, COMPANY));
		} finally {
			new PartnerStore(db, COMPANY).commitDocument();
		}
	}

	@Test
	public void companyAlertEmailComesBackFromItsProfileXml() throws Exception
	{
		ExchangeProfile company = new ExchangeProfile(db, COMPANY);
		company.setContactEmail("notify@company.example");
		company.setDocumentTag("alert@company.example");
		Element written = new DocumentXmlBuilder(company, false, null, null, false)
				.toElement(Namespace.getNamespace(InterchangeProfileNames.namespaceUri.getValue()));
		ExchangeProfile read = new ExchangeProfile(db, COMPANY);
		new ServerOrganizationParser(db, written, null).setDocument(read);
		assertEquals("notify@company.example", read.getContactEmail());
		assertEquals("alert@company.example", read.getDocumentTag());
	}

	@Test
	public void smtpOnlyProfileComesBackWithoutFtp()
	{
		PartnerProfile profile = new PartnerProfile();
		profile.sPartnerId = "ZZT4SMTPONLY";
		profile.bSMTPLocalServerEnabled = true;
		profile.sSMTPHost = "mail.example";
		profile.sEMailAddress = "edi@mail.example";
		PartnerProfile copy = new PartnerProfile();
		new PartnerProfileMapper(profile).populateProfile(copy);
		assertTrue(copy.bSMTPLocalServerEnabled);
		assertFalse(copy.bFTPEnabled);
	}
}
