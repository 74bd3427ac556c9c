package com.elronor.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.helper.Toolbox;

import java.sql.PreparedStatement;

import org.junit.Test;

/**
 * The bulk clone tool: a company and a partner each cloned twice, every clone with a generated
 * certificate row of its own.
 */
public class MegaCloneTest
{
	private static final String COMPANY = "ZZT22CLONEC";
	private static final String PARTNER = "ZZT22CLONEP";

	@Test
	public void companyAndPartnerAreClonedWithCertificates() throws Exception
	{
		DBConnect db = TestDatabase.open();
		String serial = Toolbox.getSerialNumber();
		assertTrue(new PartnerStore(db, COMPANY).saveDocument());
		assertTrue(new DocumentPartner(db, PARTNER).saveDocument());
		try {
			new MegaClone(new String[] {COMPANY, "2", PARTNER, "2"});
			for (int i = 1; i <= 2; i++) {
				assertNotNull(DbQuery.findRow(11520, 11520, COMPANY + i));
				assertNotNull(DbQuery.findRow(6400, 6400, PARTNER + i));
				assertNotNull(DbQuery.findRow(2560, 2561, COMPANY + i));
				assertNotNull(DbQuery.findRow(2560, 2561, PARTNER + i));
			}
		} finally {
			String[] suffixes = {"", "1", "2"};
			for (int i = 0; i < suffixes.length; i++) {
				new PartnerStore(db, COMPANY + suffixes[i]).commitDocument();
				new DocumentPartner(db, PARTNER + suffixes[i]).commitDocument();
			}
			PreparedStatement delete = db.getConnection().prepareStatement("DELETE FROM CERTIFICATE WHERE C2561 LIKE ?");
			delete.setString(1, "ZZT22CLONE%");
			delete.executeUpdate();
			db.DBCommit();
			Toolbox.setSerialNumber(serial);
		}
	}
}
