package com.elronor.cybervan.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A trading partner kept in its five tables: saved and loaded by its routing id, deleted with all
 * of them, and the checks the partner dialog runs before it saves.
 */
public class DocumentPartnerTest
{
	private static DBConnect db;

	@BeforeClass
	public static void openDatabase() throws Exception
	{
		db = TestDatabase.open();
	}

	@Test
	public void partnerIsSavedInItsTablesLoadedByIdAndDeleted()
	{
		DocumentPartner partner = new DocumentPartner(db, "ZZT4PARTNER");
		partner.setString(6401, "T4 Partner Inc");
		partner.setString(6404, "Springfield");
		partner.setInt(6658, 15);
		partner.setBoolean(6662, true);
		assertTrue(partner.saveDocument());

		DocumentPartner loaded = new DocumentPartner(db, "ZZT4PARTNER");
		assertEquals("T4 Partner Inc", loaded.getString3(6401));
		assertEquals("Springfield", loaded.getString3(6404));
		assertEquals(15, loaded.getInt(6658));
		assertTrue(loaded.getBoolean(6662));

		assertTrue(loaded.commitDocument());
		DocumentPartner gone = new DocumentPartner(db, "ZZT4PARTNER");
		assertEquals("", gone.getString3(6401));
		assertEquals("", gone.getString3(6658));
	}

	@Test
	public void activePartnerNeedsAnAlertAddressOtherThanItsTransportAddress()
	{
		DocumentPartner partner = new DocumentPartner(db, "ZZT4CHECKED");
		partner.setString(6408, "edi@t4.example");
		partner.setString(6413, " edi@t4.example ");
		partner.setBoolean(6409, true);
		Vector errors = new Vector();
		assertFalse(partner.validate(errors));
		assertTrue(errors.contains(Toolbox.getResourceBundle().getString("DOC_PART_EMAIL_ADDR_MSG")));

		partner.setString(6413, "alerts@t4.example");
		assertTrue(partner.validate(new Vector()));

		partner.setString(6413, "edi@t4.example");
		partner.setBoolean(6409, false);
		assertTrue(partner.validate(new Vector()));
	}

	@Test
	public void savedPartnerChangeIsAuditedFieldByFieldForTheUser()
	{
		DocumentSecurity administrator = new DocumentSecurity(db, "68562");
		administrator.setBoolean(8193, true);
		Toolbox.setSecurityDocument(administrator);
		DocumentPartner partner = new DocumentPartner(db, "ZZT4AUDITED");
		partner.setString(6401, "Audited Inc");
		try {
			assertTrue(partner.saveDocument());
		} finally {
			Toolbox.setSecurityDocument(null);
			new DocumentPartner(db, "ZZT4AUDITED").commitDocument();
		}

		DbRecord change = DbTable.loadRowByColumn(1536, 1540, "ZZT4AUDITED");
		String time = change.getValue(1537);
		DbTable.deleteByColumn(1536, 1537, time);
		DbTable details = new DbTable(db, 2048);
		DbRecord example = details.newRow();
		example.setValue(2049, time);
		example.setValue(2050, 6401);
		DbRecord nameChange = details.findByExample(example);
		DbTable.deleteByColumn(2048, 2049, time);
		db.DBCommit();

		assertEquals("68562", change.getValue(1536));
		assertEquals("2", change.getValue(1538));
		assertEquals(Integer.toString(DocumentBase.LEVEL_WARNING), change.getValue(1539));
		assertEquals("", nameChange.getValue(2051));
		assertEquals("Audited Inc", nameChange.getValue(2052));
	}
}
