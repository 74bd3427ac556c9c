/*
 * Reads correlation entries from one database table, which is chosen by the table and column
 * numbers given to the constructor. Each matching row becomes a CorrelationEntry tagged with this
 * lookup's fixed direction. The message data column holds a file path, and the file it names is
 * loaded into VirtualData. queryEntries returns every match and queryEntry returns at most one. A
 * null or empty search value returns early without touching the database.
 */
package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.CorrelationManagerException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.mime.MessageId;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataHelper;

import java.io.IOException;

/**
 * Searches correlation entries in a specific table.
 */
class CorrelationLookup
{
	/**
	 * The table number that is passed to DbTable on each query.
	 */
	private int database;

	/**
	 * Column numbers used both to filter the table and to read fields from each DbRecord.
	 */
	private int correlationIdColumn;
	private int messageIdColumn;
	private int refMessageIdColumn;
	private int messageDataColumn;
	private int timestampColumn;
	/**
	 * Set on every entry this lookup builds, whatever the row holds.
	 */
	private Direction direction;

	CorrelationLookup(
			int database,
			int correlationIdColumn,
			int messageIdColumn,
			int refMessageIdColumn,
			int messageDataColumn,
			int timestampColumn,
			Direction direction
	){
		this.database = database;

		this.correlationIdColumn = correlationIdColumn;
		this.messageIdColumn = messageIdColumn;
		this.refMessageIdColumn = refMessageIdColumn;
		this.messageDataColumn = messageDataColumn;
		this.timestampColumn = timestampColumn;

		this.direction = direction;
	}

	ICorrelationEntry[] findByCorrelationId(String correlationId)
			throws CorrelationManagerException
	{
		return queryEntries(correlationId, correlationIdColumn);
	}

	/**
	 * Returns the correlation entry associated with the specfied Message ID. 
	 *
	 * @param messageId The Message ID associated with the Correlation entry.
	 * @return The corresponding Correlation entry.
	 */
	ICorrelationEntry findByMessageId(String messageId)
			throws CorrelationManagerException
	{
		// The message id as given is tried first; only when that finds nothing is the unique id
		// parsed from it tried.
		ICorrelationEntry retval = queryEntry(messageId, messageIdColumn);
		if (retval == null) {
			// Anything thrown by the second attempt is swallowed, including a multiple-row error,
			// so the result then stays null.
			try {
				if (messageId != null) {
					retval = queryEntry(new MessageId(messageId).getUniqueId(), messageIdColumn);
				}
			} catch (Exception ee) {}// we tried
		}
		return retval;
	}

	ICorrelationEntry[] findByRefToMessageId(String refToMessageId)
			throws CorrelationManagerException
	{
		return queryEntries(refToMessageId, refMessageIdColumn);
	}

	/**
	 * Returns all CorrelationEntries matching the rows at the specified column with
	 * the specified value.
	 */
	private ICorrelationEntry[] queryEntries(String whereValue, int whereColumn)
			throws CorrelationManagerException
	{
		ICorrelationEntry[] entries;

		// A null or empty value gives an empty array rather than null, so callers can read its
		// length and copy it without a check.
		if (whereValue != null && whereValue.length() > 0) {
			DbTable table = new DbTable(Toolbox.getDbConnection(), database);

			WhereClauseBuilder whereClause = new WhereClauseBuilder(table);
			whereClause.whereEquals(whereColumn, whereValue);
			// The filter has to be set before selectAll so that the select returns only the
			// matching rows.
			table.setFilter(whereClause);
			table.selectAll();

			int count = table.getRowCount();
			DbRecord record = table.firstRow();

			// Sized from the row count, and the loop moves on with nextRow, so count and cursor
			// have to agree.
			entries = new ICorrelationEntry[count];
			for (int i = 0; i < count; i++) {
				try {
					entries[i] = new CorrelationEntry(
							record.getValue(correlationIdColumn),
							record.getValue(messageIdColumn),
							record.getValue(refMessageIdColumn),
							loadMessageData(record.getValue(messageDataColumn)),
							record.getLong(timestampColumn),
							direction);
				} catch (CorrelationEntryException cee) {
					Toolbox.printStackTraceIfDebugMode(cee);
					// The first failing row ends the whole call, and any entries already built are
					// discarded.
					throw new CorrelationManagerException(cee.toString());
				} catch (IOException ioe) {
					Toolbox.printStackTraceIfDebugMode(ioe);
					throw new CorrelationManagerException(ioe.toString());
				}
				record = table.nextRow();
			}
		} else {
			entries = new ICorrelationEntry[0];
		}

		return entries;
	}

	/**
	 * Returns a single CorrelationEntry matching the row at the specified column with
	 * the specified value.
	 */
	private ICorrelationEntry queryEntry(String whereValue, int whereColumn)
			throws CorrelationManagerException
	{
		CorrelationEntry correlationEntry = null;

		if (whereValue != null && whereValue.length() > 0) {
			DbTable table = new DbTable(Toolbox.getDbConnection(), database);

			WhereClauseBuilder whereClause = new WhereClauseBuilder(table);
			whereClause.whereEquals(whereColumn, whereValue);
			table.setFilter(whereClause);
			table.selectAll();

			int count = table.getRowCount();
			DbRecord record = table.firstRow();

			// Duplicates are an error: if two rows share one message id, the exception names the
			// value instead of picking a row.
			if (count > 1) {
				throw new CorrelationManagerException(
						"CorrelationManagerLookup.findEntry select returned more than one record! "+whereValue);
			}

			// When no row matches, record is null and the method returns null.
			if (record != null) {
				try {
					correlationEntry = new CorrelationEntry(
							record.getValue(correlationIdColumn),
							record.getValue(messageIdColumn),
							record.getValue(refMessageIdColumn),
							loadMessageData(record.getValue(messageDataColumn)),
							record.getLong(timestampColumn),
							direction);
				} catch (CorrelationEntryException cee) {
					Toolbox.printStackTraceIfDebugMode(cee);
					throw new CorrelationManagerException(cee.toString());
				} catch (IOException ioe) {
					Toolbox.printStackTraceIfDebugMode(ioe);
					throw new CorrelationManagerException(ioe.toString());
				}
			}
		}

		return correlationEntry;
	}

	private VirtualData loadMessageData(String filePathname)
			throws CorrelationEntryException, IOException
	{
		VirtualData data = null;
		// An empty or null path gives null data without reading any file.
		if (filePathname != null && filePathname.length() > 0) {
			data = VirtualDataHelper.loadFileIntoVirtualData(filePathname);
		}
		return data;
	}
}
