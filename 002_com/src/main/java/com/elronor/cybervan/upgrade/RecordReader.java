/*
 * Reads counted lists of strings from a DataFileReader, either into a new row of a query's table
 * or into a Vector.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;

import java.io.IOException;
import java.util.Vector;

class RecordReader
{
	private DataFileReader source;

	public RecordReader(DataFileReader source) throws IOException, ClassNotFoundException
	{
		this.source = source;
	}

	/**
	 * Column i is stored under id tableID | i, so table 19456 with i = 3 gives column 19459.
	 */
	public Row readRecord(DbQuery dbq) throws IOException, ClassNotFoundException
	{
		int tableID = dbq.getTableId();
		int colCount = source.readCount();
		Row row = dbq.newRow();

		for (int i = 0; i < colCount; i++)
		{
			String val = source.readString();
			row.setString(tableID | i, val);
		}
		return row;
	}

	/**
	 * Same layout as readRecord, with the Vector presized to the count.
	 */
	public Vector readVector() throws IOException, ClassNotFoundException
	{
		int colCount = source.readCount();
		Vector result = new Vector(colCount);

		for (int i = 0; i < colCount; i++)
		{
			String val = source.readString();
			result.addElement(val);
		}
		return result;
	}
}
