package com.elronor.cybervan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.Toolbox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An event that the server logs lands in the event table of the logging database.
 */
public class EventLoggingTest
{
	private static final String TITLE = "EventLoggingTest " + System.currentTimeMillis();
	private static DBConnect logging;

	@BeforeClass
	public static void connect() throws Exception
	{
		DBConnect.setNoGui(true);
		new DBConnect(DBConnect.DB_INTERCHANGE, true);
		logging = new DBConnect(DBConnect.DB_LOGGING, true);
		Toolbox.setDbConnectionLogging(logging);
	}

	private static DbQuery eventsOfThisTest()
	{
		DbQuery events = new DbQuery(logging, 4352);
		WhereClause where = new WhereClause(events);
		where.addColumnCondition(4355, WhereClause.LIKE, TITLE + "%");
		events.setCriteria(where);
		return events;
	}

	@After
	public void removeRows()
	{
		assertTrue(eventsOfThisTest().deleteWhereFilter());
	}

	@Test
	public void warningGoesToTheLoggingDatabaseAndInformationDoesNot()
	{
		// 7038 and 1024 are the codes configure() logs on failure and on start.
		InterchangeEventDescription failed = EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER,
			"EventLoggingTest", "configure", TITLE + " failed", 7038, "Check the log", null, null, false);
		assertEquals(TITLE + " failed", failed.getDescription());
		EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "EventLoggingTest", "configure",
			TITLE + " started", 1024, null, null, null, false);

		DbQuery events = eventsOfThisTest();
		assertEquals(1, events.getRowCount());
		Row row = events.first();
		assertTrue(row.getValue(4355).startsWith(TITLE + " failed"));
		assertEquals("7", row.getValue(4354));
		assertEquals(EventConstants.SOURCE_SERVER, row.getValue(4353));
		assertTrue(Math.abs(System.currentTimeMillis() - row.getLong(4352)) < 60000L);
	}
}
