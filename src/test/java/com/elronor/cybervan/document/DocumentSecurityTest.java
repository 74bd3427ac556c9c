package com.elronor.cybervan.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.Toolbox;

import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A console user (the security document): its six rows saved under a new key, found by name at
 * login, its rights read back, and deleted.
 */
public class DocumentSecurityTest
{
	private static DBConnect db;

	@BeforeClass
	public static void openDatabase() throws Exception
	{
		db = TestDatabase.open();
	}

	@Test
	public void userIsSavedUnderANewKeyFoundByNameAndDeleted()
	{
		DocumentSecurity user = DocumentSecurity.openDocument(db);
		String key = user.getDocumentKey();
		user.setString(8195, "t4-operator");
		user.setBoolean(7681, true);
		user.setBoolean(8705, true);
		assertTrue(user.saveDocument());
		try {
			assertEquals(key, DocumentSecurity.findKeyByName("t4-operator"));
			DocumentSecurity loaded = DocumentSecurity.createDocument(db, key);
			assertTrue(DocumentSecurity.hasRevisionFlag(loaded));
			assertFalse(DocumentSecurity.hasHoldFlag(loaded));
			assertTrue(DocumentSchedule.isRunnable(loaded));
			assertFalse(DocumentSchedule.isCancelled(loaded));
		} finally {
			assertTrue(DocumentSecurity.verifyDocument(db, key));
		}
		assertNull(DocumentSecurity.findKeyByName("t4-operator"));
	}

	/** A partner right comes from the group rows of the user that asks, also when another user asked before. */
	@Test
	public void partnerRightsFollowTheLoggedInUser() throws Exception
	{
		DocumentSecurity first = DocumentSecurity.openDocument(db), second = DocumentSecurity.openDocument(db);
		first.setString(8195, "t20-first");
		first.setBoolean(8961, true);
		assertTrue(first.saveDocument());
		second.setString(8195, "t20-second");
		second.setBoolean(8961, true);
		assertTrue(second.saveDocument());
		PreparedStatement group = db.getConnection().prepareStatement("INSERT INTO PERMISSION_COMPANIES VALUES (?, ?, 1)");
		group.setString(1, first.getDocumentKey());
		group.setString(2, "T20PARTNER");
		group.executeUpdate();
		DocumentSecurity user = Toolbox.getSecurityDocument();
		try {
			Toolbox.setSecurityDocument(first);
			assertTrue(PartnerStore.hasReadAccess(first, "T20PARTNER"));
			Toolbox.setSecurityDocument(second);
			assertFalse(PartnerStore.hasReadAccess(second, "T20PARTNER"));
		} finally {
			Toolbox.setSecurityDocument(user);
			group = db.getConnection().prepareStatement("DELETE FROM PERMISSION_COMPANIES WHERE C7168 = ?");
			group.setString(1, first.getDocumentKey());
			group.executeUpdate();
			assertTrue(DocumentSecurity.verifyDocument(db, first.getDocumentKey()));
			assertTrue(DocumentSecurity.verifyDocument(db, second.getDocumentKey()));
		}
	}
}
