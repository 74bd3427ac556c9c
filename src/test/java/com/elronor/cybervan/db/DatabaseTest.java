package com.elronor.cybervan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.helper.Toolbox;

import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The two databases as the server opens them, and the table rules every job rests on: insert and
 * read back, a filtered query, an update of one row. Rows go into the client event table (512) of
 * the logging database under keys of this run, removed again afterwards.
 */
public class DatabaseTest
{
	private static DBConnect admin;
	private static DBConnect logging;
	private static final String PREFIX = "T1-" + System.currentTimeMillis() + "-";
	private Vector keys = new Vector();

	@BeforeClass
	public static void connect() throws Exception
	{
		DBConnect.setNoGui(true);
		admin = new DBConnect(DBConnect.DB_INTERCHANGE, true);
		logging = new DBConnect(DBConnect.DB_LOGGING, true);
		Toolbox.setDbConnectionLogging(logging);
	}

	@After
	public void removeRows()
	{
		for (int i = 0; i < keys.size(); i++)
			assertTrue(DbTable.deleteByColumn(512, 512, (String) keys.elementAt(i)));
	}

	private DbRecord insert(String suffix, long time, String text, int count)
	{
		DbTable events = new DbTable(logging, 512);
		DbRecord row = events.newRow();
		row.setValue(512, PREFIX + suffix);
		row.setValue(513, time);
		row.setValue(514, text);
		row.setValue(517, count);
		assertTrue(events.insertRow(row));
		keys.addElement(PREFIX + suffix);
		return row;
	}

	@Test
	public void bothDatabasesOpenAndTheAdminOneHoldsTheSystemRow()
	{
		assertTrue(admin.isConnected() && logging.isConnected());
		assertTrue(Toolbox.getDbConnection() == admin);

		DbTable parms = new DbTable(admin, 6144);
		assertEquals(1, parms.selectAll());
		DbRecord system = parms.firstRow();
		assertEquals(new File(System.getProperty("user.dir")).getAbsolutePath(), system.getValue(6156));
		// The first data goes into the admin database only.
		assertEquals(0, new DbTable(logging, 6144).selectAll());
	}

	@Test
	public void insertedRowReadsBackWithItsTypes()
	{
		insert("a", 1234567890123L, "O'Brien \\ 100%", 7);

		// The loaders find the table's database by its id and filter through WhereClauseBuilder.
		DbRecord back = DbTable.loadRowByColumn(512, 512, PREFIX + "a");
		assertNotNull(back);
		assertEquals("1234567890123", back.getValue(513));
		assertEquals("O'Brien \\ 100%", back.getValue(514));
		assertEquals(7, back.getInt(517));
		assertEquals("", back.getValue(515));
		assertNull(DbTable.loadRowByColumn(512, 512, PREFIX + "none"));
	}

	@Test
	public void queryWithTermsSelectsOnlyTheMatchingRows()
	{
		insert("a", 1L, "x", 1);
		insert("b", 2L, "y'z", 2);
		insert("c", 3L, "y'z", 3);

		DbQuery query = new DbQuery(logging, 512);
		WhereClause where = new WhereClause(query);
		where.addColumnCondition(512, WhereClause.LIKE, PREFIX + "%");
		where.addLogical(WhereClause.AND);
		where.addColumnCondition(514, WhereClause.EQUALS, "y'z");
		where.addLogical(WhereClause.AND);
		where.addColumnCondition(517, WhereClause.LESS_THAN, "3");
		assertEquals(1, query.setCriteria(where));
		assertEquals(PREFIX + "b", query.first().getValue(512));
	}

	@Test
	public void updateChangesOnlyTheRowItNames()
	{
		DbRecord a = insert("a", 1L, "x", 1);
		insert("b", 2L, "x", 2);

		DbTable events = a.getTable();
		DbRecord where = events.newRow();
		where.setValue(512, PREFIX + "a");
		DbRecord set = events.newRow();
		set.setValue(514, "changed");
		assertTrue(events.updateRows(where, set));
		assertEquals("changed", DbTable.loadRowByColumn(512, 512, PREFIX + "a").getValue(514));
		assertEquals("x", DbTable.loadRowByColumn(512, 512, PREFIX + "b").getValue(514));

		// No row matched: the loggers take false as a failed write.
		where.setValue(512, PREFIX + "none");
		assertFalse(events.updateRows(where, set));
	}

	@Test
	public void clearModifiedLeavesNoChangedColumn()
	{
		DbRecord row = new DbTable(logging, 512).newRow();
		row.setValue(514, "x");
		assertTrue(row.hasModified());
		row.clearModified();
		assertFalse(row.hasModified());
	}

	@Test
	public void tableOpenedByNameFindsItsColumnsAndTheirTypes()
	{
		DbTable byId = new DbTable(logging, 512);
		DbTable byName = new DbTable(logging, byId.getTableName());
		// The time column is numeric; a column not found would read as VARCHAR.
		assertEquals(byId.getColumnType(513), byName.getColumnTypeByName(byId.getColumnName(513)));
		assertTrue(byName.isNumericColumnName(byId.getColumnName(517)));
	}
}
