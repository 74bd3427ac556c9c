package com.elronor.cybervan.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.db.DBConnect;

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
}
