package com.elronor.cybervan.helper;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.pmapi.CommunityEntry;
import com.elronor.cybervan.pmapi.Subscription;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Static helper methods for common database queries. Being a static method container, this class cannot be
 * instantiated.
 */
public final class DbQueries implements Persistable {

	// We can't be instantiated
	private DbQueries() {
		super();
	}

	/**
	 * This method checks to see if there is at least one record in table 11520.
	 * 
	 * @return boolean true if records exist for the table.
	 */
	public static boolean hasConfigRecords() {
		boolean result = false;
		// No where clause is set, so any single row in the table makes the result true.
		DbQuery configQuery = new DbQuery(Toolbox.getDbConnection(), 11520);
		configQuery.execute();
		if (configQuery.first() != null) {
			result = true;
		}
		return result;
	}

	/**
	 * Find a table.keyfield record
	 */
	public static boolean hasRecordFor(String key) {
		Row r = (Row) DbQuery.loadRowByColumn(11520, 11520, key);
		if (r != null) {
			return true;
		}
		return false;
	}

	/**
	 * This method loads the names of the items in table 11264 into the passed vector.
	 * 
	 * @param data
	 *            The vector to load names into.
	 */
	public static void loadNames(Vector data) {
		loadNamesAndValues(data, null);
	}

	/**
	 * This method loads the names and values of the items in table 11264 into the passed vector and hashtable.
	 * 
	 * @param data
	 *            The vector to load names into.
	 * @param namesAndValues
	 *            Hashtable to use to map of the name-value pairs, may be null.
	 */
	public static void loadNamesAndValues(Vector data, Hashtable namesAndValues) {

		// Names are appended in the query's configured order. The vector is not cleared first, so
		// existing elements stay in front.
		DbQuery configQuery = new DbQuery(Toolbox.getDbConnection(), 11264);
		configQuery.setOrderBy(2);
		configQuery.setSortOrder(1);
		configQuery.execute();
		Row record = configQuery.first();
		while (record != null) {
			String recordName = record.getString(11264);
			data.addElement(recordName);
			if (namesAndValues != null) {
				String recordValue = record.getString(11265);
				// Hashtable rejects a null name or value with NullPointerException. A repeated
				// name keeps the value from the later row.
				namesAndValues.put(recordName, recordValue);
			}
			record = configQuery.next();
		}
	}

	/**
	 * Handles a very standard type of db save.
	 * 
	 * @param table
	 *            key column; its high byte denotes the table to update
	 * @param keyvalue
	 *            value for the unique column
	 * @param columns
	 *            integer flags denoting columns to update
	 * @param values
	 *            array of Strings that should correspond to the value for each column to update, in the order given in the
	 *            columns parameter
	 */
	public static boolean saveRecordFields(int table, String keyvalue, int[] columns, String[] values) {
		// Uses comparison code 201 on the key column. Returns true when columns is empty or when
		// no row matches every condition.
		return saveFields(WhereClause.NOT_EQUALS, table, keyvalue, columns, values);
	}

	/**
	 * Handles a very standard type of db save using an arbitrary comparison on the key column.
	 * 
	 * @param operator
	 *            comparison code used for the key column condition
	 * @param table
	 *            key column; its high byte denotes the table to update
	 * @param keyvalue
	 *            value for the unique column
	 * @param columns
	 *            integer flags denoting columns to update
	 * @param values
	 *            array of Strings that should correspond to the value for each column to update, in the order given in the
	 *            columns parameter
	 * @return boolean true if the query returned no record
	 */
	private static boolean saveFields(int operator, int table, String keyvalue, int[] columns, String[] values) {

		// Don't do anything if there aren't any fields to save
		if (columns.length > 0) {
			// The high byte of table selects the table. For example, 11521 & 0xFF00 = 11520.
			DbQuery configQuery = new DbQuery(Toolbox.getDbConnection(), table & 0xFF00);
			WhereClause whereclause = new WhereClause();
			// The key column is resolved through getColumn. The field columns below are passed
			// through as given.
			whereclause.addCondition(configQuery.getColumn(table), operator, keyvalue);
			// values must have at least as many entries as columns, none of them null, because
			// each one is trimmed. Extra values are ignored.
			for (int i = 0; i < columns.length; i++) {
				whereclause.addLogical(WhereClause.AND);
				int column = columns[i];
				String fieldvalue = values[i].trim();
				if (!configQuery.isNumericColumnIndex(column)) {
					whereclause.addColumnCondition(column, WhereClause.EQUALS, fieldvalue);
				} else {
					whereclause.addRawColumnCondition(column, WhereClause.EQUALS, fieldvalue);
				}
			}
			// Nothing is written here; the query only checks whether a row already holds all the
			// given values.
			configQuery.setWhere(whereclause);
			configQuery.execute();
			return (configQuery.first() == null);
		}
		return true;
	}

	/**
	 * Handles a type of db save where one piece of data is in two different tables.
	 * 
	 * @param top_table
	 *            key column of the "host"/topmost table
	 * @param detail_table
	 *            key column of the dependent table to update
	 * @param keyvalue
	 *            value for the unique column
	 * @param top_columns
	 *            integer flags denoting top table columns to update
	 * @param top_values
	 *            array of Strings that should correspond to the value for each topmost column to update, in the order given in
	 *            the columns parameter
	 * @param detail_columns
	 *            integer flags denoting detail table columns to update
	 * @param detail_values
	 *            array of Strings that should correspond to the value for each detail column to update, in the order given in
	 *            the detail_columns parameter
	 */
	public static boolean saveNestedFields(int top_table, int detail_table, String keyvalue, int[] top_columns,
			String[] top_values, int[] detail_columns, String[] detail_values) {

		// Don't do anything if there aren't any fields to save
		if (top_columns.length > 0) {
			DbQuery configQuery = new DbQuery(Toolbox.getDbConnection(), top_table & 0xFF00);
			WhereClause whereclause = new WhereClause();
			// Top rows are matched on the key with code 201, combined with each trimmed top value.
			whereclause.addCondition(configQuery.getColumn(top_table), WhereClause.NOT_EQUALS, keyvalue);
			for (int i = 0; i < top_columns.length; i++) {
				whereclause.addLogical(WhereClause.AND);
				int column = top_columns[i];
				String fieldvalue = top_values[i].trim();
				whereclause.addCondition(configQuery.getColumn(column), WhereClause.EQUALS, fieldvalue);
			}
			configQuery.setWhere(whereclause);
			configQuery.execute();

			Row parentrec = configQuery.first();
			while (parentrec != null) {

				// An empty detail_columns stops after the top query and returns true. When
				// top_columns is empty, no query runs at all.
				if (detail_columns.length <= 0) {
					break;
				}
				String foreignkey = parentrec.getString(top_table);
				// Each matching top row's key value becomes the detail key, compared with code
				// 200. The first false result returns immediately, leaving the remaining top rows
				// unchecked.
				if (!saveFields(WhereClause.EQUALS, detail_table, foreignkey, detail_columns, detail_values)) {
					return false;
				}
				parentrec = configQuery.next();
			}
		}
		return true;
	}

	/**
	 * This finds the first record of table 11520 with the given key.
	 * 
	 * @param key
	 *            the key you're looking for
	 * @return the matching record, or null
	 */
	public static Row findRecord(String key) {
		return (Row) DbQuery.loadRowByColumn(11520, 11520, key);
	}

	/**
	 * This finds the first record of table 11264 with the given name.
	 */
	public static Row findRecordByName(String name) {
		return (Row) DbQuery.loadRowByColumn(11264, 11264, name);
	}

	/**
	 * This method loads all of the records in table 11264 into a vector.
	 * 
	 * @return java.util.Vector containing Row entries of the table
	 */
	public static Vector loadAllRecords() {

		Vector results = new Vector();

		DbQuery configQuery = new DbQuery(Toolbox.getDbConnection(), 11264);
		configQuery.setOrderBy(2);
		configQuery.setSortOrder(1);
		configQuery.execute();

		Row record = configQuery.first();
		while (record != null) {
			results.addElement(record);
			record = configQuery.next();
		}

		return results;
	}

	/**
	 * This method retrieves the value of the first record in table 11264 that matches the passed name.
	 * 
	 * @param name
	 *            The record name
	 * @return The value for the record, null if not found.
	 */
	public static String getValueByName(String name) {

		String value = null;

		DbQuery configQuery = new DbQuery(Toolbox.getDbConnection(), 11264);

		//
		// Build the where clause
		//
		WhereClause whereclause = new WhereClause();
		whereclause.addColumnCondition(11264, WhereClause.EQUALS, name);
		configQuery.setWhere(whereclause);

		configQuery.execute();
		Row record = configQuery.first();
		if (record != null) {
			// Only the first matching row's value is returned; null when no row matches.
			value = record.getString(11265);
		}
		return value;
	}

	/**
	 * Check if we have at least one entry for a particular partner whose status is 1 or 3.
	 */
	public static boolean hasEnabledEntry(String partnerid) {

		Row r = (Row) DbQuery.loadRowByTwoColumns(2560, 2565, Integer.toString(2), 2561, partnerid);
		while (r != null) {
			int status = r.getInt(2564);
			if (status == 1 || status == 3) {
				return true;
			}
			// Stops at the first matching row whose status is 1 or 3. False when there are no
			// matches or none has either status.
			r = r.getMeta().nextRow(); // next matching entry
		}
		return false;
	}

	/**
	 * Get all Connections for a particular partner and community.
	 */
	public static List listPartnerConnections(String partnerid, String commid) {
		DbQuery dbQuery = new DbQuery(Toolbox.getDbConnection(), 22528);
		WhereClause whereClause = new WhereClause();
		whereClause.addRawColumnCondition(22528, WhereClause.EQUALS, Integer.toString(0));
		whereClause.addLogical(WhereClause.AND);
		whereClause.addColumnCondition(22529, WhereClause.EQUALS, partnerid);
		whereClause.addLogical(WhereClause.AND);
		whereClause.addColumnCondition(22530, WhereClause.EQUALS, commid);
		dbQuery.setWhere(whereClause);
		dbQuery.execute();
		// Only the first matching subscriber row is used. The method returns null when none
		// matches, but an empty list when the subscriber exists and has no connection rows.
		Row r = dbQuery.first();
		if (r != null) {
			String subscriberId = r.getString(22531);

			List connectionList = new LinkedList();
			Row rm = (Row) DbQuery.loadRowByTwoColumns(22784, 22784, commid, 22785, subscriberId);
			while (rm != null) {
				Subscription s = new Subscription();
				CommunityEntry c = new CommunityEntry();
				c.setId(rm.getString(22786));
				c.setDisplayName(rm.getString(22787));
				s.setCommunity(c);
				// Every Subscription in the list carries the same routing id, taken from the
				// subscriber row.
				s.setRoutingId(subscriberId);
				connectionList.add(s);
				rm = rm.getMeta().nextRow(); // next matching record
			}
			return connectionList;
		}
		return null;
	}
}
