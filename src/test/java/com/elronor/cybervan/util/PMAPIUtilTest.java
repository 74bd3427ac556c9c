package com.elronor.cybervan.util;

import static org.junit.Assert.assertEquals;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.TestDatabase;

import org.junit.After;
import org.junit.Test;

/**
 * The tool that clears the organization ids cached from the profile management service: by
 * company id (company records only) or by server URL, "*" matching any ending.
 */
public class PMAPIUtilTest
{
	private static final String URL = "https://pm.t4.example/";

	private static void cache(DBConnect db, int type, String company, String url)
	{
		DbTable table = new DbTable(db, 22528);
		DbRecord row = table.newRow();
		row.setValue(22528, type);
		row.setValue(22529, company);
		row.setValue(22530, url);
		row.setValue(22531, "org-" + company);
		table.insertRow(row);
		db.DBCommit();
	}

	private static int cached(DBConnect db)
	{
		DbTable table = new DbTable(db, 22528);
		WhereClauseBuilder filter = new WhereClauseBuilder(table);
		filter.whereLike(22530, URL + "%");
		table.setFilter(filter);
		return table.selectAll();
	}

	@After
	public void clear() throws Exception
	{
		PMAPIUtil.clearUrl(TestDatabase.open(), URL + "*");
	}

	@Test
	public void cachedIdsAreClearedByCompanyAndByUrl() throws Exception
	{
		DBConnect db = TestDatabase.open();
		cache(db, 0, "T4CO-A", URL + "a");
		cache(db, 0, "T4CO-B", URL + "b");
		cache(db, 1, "T4CO-C", URL + "c");
		cache(db, 0, "OTHER", URL + "d");

		PMAPIUtil.clearCompany(db, "T4CO-*");
		assertEquals(2, cached(db));

		PMAPIUtil.clearUrl(db, URL + "c");
		assertEquals(1, cached(db));
		PMAPIUtil.clearUrl(db, URL + "*");
		assertEquals(0, cached(db));
	}
}
