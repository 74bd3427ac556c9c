package com.elronor.cybervan.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.Toolbox;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A schedule as the Admin's schedule dialogs keep it: saved under a new id, read back by the
 * server, locked while edited and deleted only when no partner uses it.
 */
public class DocumentScheduleTest
{
	private static DBConnect db;

	@BeforeClass
	public static void openDatabase() throws Exception
	{
		db = TestDatabase.open();
	}

	private static String saveDailySchedule(String interval)
	{
		DocumentSchedule schedule = DocumentSchedule.createByType(db, DocumentSchedule.TYPE_SECOND);
		schedule.setString(10497, "T4 every " + interval);
		schedule.setString(9729, interval);
		assertTrue(schedule.saveDocument());
		return schedule.getPrimaryRecord().getString(10496);
	}

	@Test
	public void dailyScheduleIsSavedUnderANewIdReadBackAndDeleted()
	{
		String id = saveDailySchedule("01:30:00");

		DocumentSchedule loaded = DocumentSchedule.createById(db, id);
		assertEquals(DocumentSchedule.TYPE_SECOND, loaded.getType());
		assertEquals("T4 every 01:30:00", loaded.getString3(10497));
		assertEquals("01:30:00", loaded.getString3(9729));

		assertTrue(DocumentSchedule.deleteById(db, id));
		assertFalse(DocumentSchedule.scheduleIdExists(id));
	}

	@Test
	public void scheduleThatAPartnerUsesIsNotDeleted()
	{
		String id = saveDailySchedule("00:10:00");
		DocumentPartner partner = new DocumentPartner(db, "ZZT4SCHEDULED");
		partner.setString(6657, id);
		assertTrue(partner.saveDocument());
		try {
			assertFalse(DocumentSchedule.deleteById(db, id));
			assertTrue(DocumentSchedule.scheduleIdExists(id));
		} finally {
			new DocumentPartner(db, "ZZT4SCHEDULED").commitDocument();
		}
		assertTrue(DocumentSchedule.deleteById(db, id));
	}

	@Test
	public void documentLockedInOneSessionIsNotSavedFromAnother()
	{
		String id = saveDailySchedule("00:20:00");
		Toolbox.setSecurityDocument(new DocumentSecurity(db, "68562"));
		DocumentSchedule mine = DocumentSchedule.createById(db, id);
		try {
			mine.lockDocument();
			DocumentSchedule other = DocumentSchedule.createById(db, id);
			assertTrue(other.loadRecordLocked(false, new int[1]));
			other.setString(9729, "00:25:00");
			assertFalse(other.saveDocument());

			mine.setString(9729, "00:30:00");
			assertTrue(mine.saveDocument());
			assertFalse(DocumentSchedule.createById(db, id).loadRecordLocked(false, new int[1]));
			assertEquals("00:30:00", DocumentSchedule.createById(db, id).getString3(9729));
		} finally {
			mine.unlockDocument();
			Toolbox.setSecurityDocument(null);
			DocumentSchedule.deleteById(db, id);
		}
	}
}
