/*
 * Walks a DbRecord's columns by index, rereading the record's values size on each hasMoreElements
 * call, and hands out each index ORed with the table id.
 */
package com.elronor.cybervan.db;

import java.util.Enumeration;

class RecordColumnEnumerator implements Enumeration
{
	private final DbRecord oComparison;
	
	int iPosition;
	
	RecordColumnEnumerator(DbRecord oComparison)
	{
		this.oComparison = oComparison;
		this.iPosition = 0;
	}
	
	public boolean hasMoreElements()
	{
		if (this.iPosition < this.oComparison.values.size())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	//	returns the column index combined with the table id
	public Object nextElement()
	{
		this.iPosition++;
		return (new Integer(
		((this.iPosition - 1) | this.oComparison.table.getTableId())));
	}
}
