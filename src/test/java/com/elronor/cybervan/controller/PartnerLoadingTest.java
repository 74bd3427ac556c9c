package com.elronor.cybervan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentObject;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A partner profile that the Admin saves is the one the server loads: DocumentPartner writes its
 * rows, DatabaseLoader builds the server's Partner from them (the part after the licence's partner
 * count).
 */
public class PartnerLoadingTest
{
	private static final String NAME = "T1P" + System.currentTimeMillis();

	@BeforeClass
	public static void connect() throws Exception
	{
		DBConnect.setNoGui(true);
		DatabaseLoader.primaryDb = new DBConnect(DBConnect.DB_INTERCHANGE, true);
		DatabaseLoader.secondaryDb = new DBConnect(DBConnect.DB_LOGGING, true);
		Toolbox.setDbConnectionLogging(DatabaseLoader.secondaryDb);
		Toolbox.initSecurity();
	}

	@After
	public void removeRows()
	{
		int[] tables = { 6400, 6656, 17920, 18176, 18944 };
		for (int i = 0; i < tables.length; i++)
			DbTable.deleteByColumn(tables[i], tables[i], NAME);
	}

	@Test
	public void savedPartnerLoadsIntoTheServer()
	{
		DocumentPartner saved = new DocumentPartner(DatabaseLoader.primaryDb, NAME);
		saved.getMainSettings().setValue(6401, "Partner O'Hara");
		// The preferences as the Admin's partner dialog fills them in.
		Row preferences = saved.getMqSettings();
		preferences.setValue(6658, "5");
		preferences.setValue(6659, "3");
		preferences.setValue(6666, "128");
		preferences.setValue(6667, "TRIPLE_DES");
		preferences.setValue(6668, "SHA1");
		preferences.setValue(6673, "1");
		preferences.setValue(6676, "0");
		preferences.setValue(6681, "2");
		assertTrue(saved.saveDocument());

		// The server has loaded its schedules before its partners.
		if (CompanyRegistry.channels == null)
			CompanyRegistry.channels = new Vector();
		Partner partner = new Partner(null);
		DatabaseLoader.loadPartner(partner, new DocumentObject(new DocumentPartner(DatabaseLoader.primaryDb, NAME)));
		assertEquals(NAME, partner.getId());
		assertEquals("Partner O'Hara", partner.getName());
		assertEquals(5 * 60000L, partner.getPollTime());
		assertTrue(partner.isDeleteAfterSend());
		assertFalse(partner.isPackagingEnabled());
	}
}
