package com.elronor.cybervan.helper;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Collection of static database query helpers, so callers do not have to
 * manipulate DbTable/DbRecord directly.
 */
public final class DbHelper implements com.elronor.cybervan.db.DataListener
{
	private DbHelper()
	{
	}

	/**
	 * Counts the rows in the entity table.
	 */
	public static int countAll()
	{
		com.elronor.cybervan.db.DbTable table =
				new com.elronor.cybervan.db.DbTable(Toolbox.getDbConnection(), 11520);
		return table.count();
	}

	/**
	 * Convenience check for whether the entity table has at least one row.
	 */
	public static boolean hasRecords()
	{
		return countAll() > 0;
	}

	/**
	 * Determines whether a row exists for the named entry.
	 */
	public static boolean exists(String name)
	{
		return com.elronor.cybervan.db.DbTable.loadRowByColumn(
				11520, 11520, name) != null;
	}

	/**
	 * Populates the provided vector with the names of all entries.
	 */
	public static void loadNames(Vector names)
	{
		loadNamesInto(names, null);
	}

	/**
	 * Populates the provided vector with the names of all entries and, when a
	 * hashtable is supplied, maps each name to the row's value of column 11265.
	 */
	public static void loadNamesInto(Vector names, Hashtable ids)
	{
		com.elronor.cybervan.db.DbTable table =
				new com.elronor.cybervan.db.DbTable(Toolbox.getDbConnection(), 11264);
		table.setOrderBy(2);
		table.setSortOrder(1);
		table.selectAll();
		com.elronor.cybervan.db.DbRecord row = table.firstRow();
		while (row != null)
		{
			String referenceId = row.getValue(11264);
			names.addElement(referenceId);
			if (ids != null)
			{
				ids.put(referenceId, row.getValue(11265));
			}
			row = table.nextRow();
		}
	}

	/**
	 * Checks that no entry other than the named one holds the given values in
	 * the search columns.
	 *
	 * @param nameColumn the column containing the entry name
	 * @param name the entry name
	 * @param searchColumns the columns to search for duplicate data
	 * @param values the corresponding values for the search columns
	 * @return true when no such entry exists, false otherwise
	 */
	public static boolean saveRecord(int nameColumn, String name,
									 int[] searchColumns, String[] values)
	{
		return writeRecord(false, nameColumn, name, searchColumns, values);
	}

	/**
	 * Returns true when no row matches the name condition and all search
	 * column values.
	 *
	 * @param matchExact when true the name column is matched exactly;
	 * when false the name column should not match the value
	 */
	private static boolean writeRecord(boolean matchExact, int nameColumn,
									   String name, int[] searchColumns,
									   String[] values)
	{
		if (searchColumns.length > 0)
		{
			// the table id is the column id without its low byte
			com.elronor.cybervan.db.DbTable table =
					new com.elronor.cybervan.db.DbTable(Toolbox.getDbConnection(),
											nameColumn & 0xff00);
			com.elronor.cybervan.db.WhereClauseBuilder where =
					new com.elronor.cybervan.db.WhereClauseBuilder(table);
			if (matchExact)
			{
				where.whereEquals(nameColumn, name);
			}
			else
			{
				where.whereNotEquals(nameColumn, name);
			}
			for (int i = 0; i < searchColumns.length; i++)
			{
				where.and();
				where.whereEquals(searchColumns[i], values[i].trim());
			}
			table.setFilter(where);
			table.selectAll();
			return table.firstRow() == null;
		}
		return true;
	}

	/**
	 * Validates that updating/renaming the entry with the provided data would
	 * not result in duplicate entries.
	 */
	public static boolean updateChildren(int primaryKeyColumn,
				int osfColumn, String oldName,
				int[] searchColumns, String[] searchValues,
				int[] searchColumns2, String[] searchValues2)
	{
		if (searchColumns.length > 0)
		{
			com.elronor.cybervan.db.DbTable table =
					new com.elronor.cybervan.db.DbTable(Toolbox.getDbConnection(),
											primaryKeyColumn & 0xff00);
			com.elronor.cybervan.db.WhereClauseBuilder where =
					new com.elronor.cybervan.db.WhereClauseBuilder(table);
			where.whereNotEquals(primaryKeyColumn, oldName);
			for (int i = 0; i < searchColumns.length; i++)
			{
				where.and();
				where.whereEquals(searchColumns[i], searchValues[i].trim());
			}
			table.setFilter(where);
			table.selectAll();
			com.elronor.cybervan.db.DbRecord row = table.firstRow();
			while (row != null && searchColumns2.length > 0)
			{
				if (!writeRecord(true, osfColumn, row.getValue(primaryKeyColumn),
								 searchColumns2, searchValues2))
				{
					return false;
				}
				row = table.nextRow();
			}
		}
		return true;
	}

	/**
	 * Returns the entity row matching the provided name.
	 */
	public static com.elronor.cybervan.db.DbRecord findRecordByName(
			String name)
	{
		return com.elronor.cybervan.db.DbTable.loadRowByColumn(
				11520, 11520, name);
	}

	/**
	 * Returns every entity row in the underlying table.
	 */
	public static Vector listRecords()
	{
		Vector results = new Vector();
		com.elronor.cybervan.db.DbTable table =
				new com.elronor.cybervan.db.DbTable(Toolbox.getDbConnection(), 11520);
		table.selectAll();
		com.elronor.cybervan.db.DbRecord row = table.firstRow();
		while (row != null)
		{
			results.addElement(row);
			row = table.nextRow();
		}
		return results;
	}

	/**
	 * Returns the lookup entry row matching the provided code.
	 */
	public static com.elronor.cybervan.db.DbRecord findRecordByCode(
			String code)
	{
		return com.elronor.cybervan.db.DbTable.loadRowByColumn(
				11264, 11264, code);
	}

	/**
	 * Returns all rows from the lookup table.
	 */
	public static Vector listEntries()
	{
		Vector results = new Vector();
		com.elronor.cybervan.db.DbTable table =
				new com.elronor.cybervan.db.DbTable(Toolbox.getDbConnection(), 11264);
		table.selectAll();
		com.elronor.cybervan.db.DbRecord row = table.firstRow();
		while (row != null)
		{
			results.addElement(row);
			row = table.nextRow();
		}
		return results;
	}

	/**
	 * Looks up the value associated with the supplied code.
	 */
	public static String lookupValue(String code)
	{
		com.elronor.cybervan.db.DbTable table =
				new com.elronor.cybervan.db.DbTable(Toolbox.getDbConnection(), 11264);
		com.elronor.cybervan.db.WhereClauseBuilder where =
				new com.elronor.cybervan.db.WhereClauseBuilder(table);
		where.whereEquals(11264, code);
		table.setFilter(where);
		table.selectAll();
		com.elronor.cybervan.db.DbRecord row = table.firstRow();
		if (row != null)
		{
			return row.getValue(11265);
		}
		return null;
	}

	/**
	 * Tests whether any row for the named entity has status 1 or 3.
	 *
	 * @return true if such a row exists
	 */
	public static boolean isEnabled(String entityName)
	{
		com.elronor.cybervan.db.DbRecord row = com.elronor.cybervan.db.DbTable.loadRowByTwoColumns(
				2560, 2565,
				Integer.toString(2), 2561,
				entityName);
		while (row != null)
		{
			int status = row.getInt(2564);
			if (status == 1 || status == 3)
			{
				return true;
			}
			row = row.getTable().nextRow();
		}
		return false;
	}

	/**
	 * Loads the references associated with the given alias. Returns null when
	 * no mapping row exists, otherwise a list of references in the order
	 * retrieved from the database (empty when no entries are linked).
	 *
	 * @param partnerAlias the alias mapping identifier
	 * @param partnerCode the partner code
	 * @return null or a List of references
	 */
	public static java.util.List loadPartnerMappings(
			String partnerAlias, String partnerCode)
	{
		// Check for a mapping row for the partner-alias/code pair
		com.elronor.cybervan.db.DbTable mappings =
				new com.elronor.cybervan.db.DbTable(Toolbox.getDbConnection(), 22528);
		com.elronor.cybervan.db.WhereClauseBuilder where =
				new com.elronor.cybervan.db.WhereClauseBuilder(mappings);
		where.whereEquals(22528, 0);
		where.and();
		where.whereEquals(22529, partnerAlias);
		where.and();
		where.whereEquals(22530, partnerCode);
		mappings.setFilter(where);
		mappings.selectAll();
		com.elronor.cybervan.db.DbRecord mapping = mappings.firstRow();
		if (mapping == null)
		{
			// No mapping record found
			return null;
		}

		// A mapping exists; read its ID to search for records that reference it
		String mappingId = mapping.getValue(22531);

		// Create an empty list to hold the references
		java.util.List entries = new java.util.LinkedList();

		// Now, look for entries that reference this ID
		com.elronor.cybervan.db.DbRecord entry =
				com.elronor.cybervan.db.DbTable.loadRowByTwoColumns(
						22784, 22784,
						partnerCode, 22785,
						mappingId);
		while (entry != null)
		{
			com.elronor.cybervan.pmapi.Subscription reference = new com.elronor.cybervan.pmapi.Subscription();
			com.elronor.cybervan.pmapi.CommunityEntry descriptor = new com.elronor.cybervan.pmapi.CommunityEntry();
			descriptor.setId(entry.getValue(22786));
			descriptor.setDisplayName(entry.getValue(22787));
			reference.setCommunity(descriptor);
			reference.setRoutingId(mappingId);
			entries.add(reference);
			entry = entry.getTable().nextRow();
		}

		return entries;
	}

	/**
	 * Inserts a new record for the supplied name, keyed by the security
	 * document's value.
	 *
	 * @param name the document name to add
	 */
	public static void addDocument(String name)
	{
		com.elronor.cybervan.db.DbRecord newRecord =
				new com.elronor.cybervan.db.DbTable(Toolbox.getDbConnection(),
								7168).newRow();
		newRecord.setValue(7168,
				Toolbox.getSecurityDocument().getValue(8192));
		newRecord.setValue(7169, name);
		newRecord.setValue(7170, true);
		newRecord.isColumnValid(2);
		newRecord.isDirty();

		com.elronor.cybervan.document.DocumentServer.initSecurityTable();
	}

	/**
	 * Removes the record matching the supplied name and the security
	 * document's value.
	 *
	 * @param name the document name to delete
	 */
	public static void removeDocument(String name)
	{
		com.elronor.cybervan.db.DbTable table =
				new com.elronor.cybervan.db.DbTable(Toolbox.getDbConnection(),
								7168);
		com.elronor.cybervan.db.WhereClauseBuilder where =
				new com.elronor.cybervan.db.WhereClauseBuilder(table);
		where.whereEquals(7168,
				Toolbox.getSecurityDocument().getValue(8192));
		where.and();
		where.whereEquals(7169, name);
		table.setFilter(where);
		if (table.selectAll() > 0)
		{
			table.deleteWhereFilter();
			table.commit();
		}
	}

	/**
	 * Counts entries whose status column is 1.
	 */
	public static int countActive()
	{
		com.elronor.cybervan.db.DbTable table =
				new com.elronor.cybervan.db.DbTable(Toolbox.getDbConnection(), 11520);
		com.elronor.cybervan.db.WhereClauseBuilder where =
				new com.elronor.cybervan.db.WhereClauseBuilder(table);
		where.whereEquals(11521, 1);
		table.setFilter(where);
		return table.selectAll();
	}
}
