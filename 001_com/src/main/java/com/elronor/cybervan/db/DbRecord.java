/*
 * Holds one table row as parallel per-column Vectors of string values, their values before the
 * first change, and Boolean modified flags, all indexed by the low byte of a column id. Values are
 * read and written as strings, and the typed setters convert to text before the String setter does
 * the change tracking. A static trace list, filled by addTraceColumn, makes getValue and setValue
 * print matching column accesses with a stack trace. Validation, saving and deletion calls are
 * handed to the owning DbTable.
 */
package com.elronor.cybervan.db;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.util.Sortable;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class DbRecord implements Sortable, AttributeStore
{
	/**
	 * Column values as strings, indexed by column number; the other two per-column Vectors must
	 * stay the same size as this one.
	 */
	protected Vector values;
	
	/**
	 * Value a column held before its first change, recorded by setValue; entries may be null until
	 * then.
	 */
	protected Vector originals;
	
	protected DbTable table;
	
	//	per-column modified flags
	protected Vector modified;
	
	/**
	 * Set only by markInserted and never cleared in this class; updated and removed follow the
	 * same pattern.
	 */
	protected boolean inserted;
	
	protected boolean updated;
	
	protected boolean removed;
	
	protected boolean readOnly = false;
	
	/**
	 * The sizes only give initial capacity, so all three Vectors start empty; appendValue, resize
	 * or setValues must fill them before any setValue or elementAt call.
	 */
	public DbRecord(DbTable oTable)
	{
		this.table = oTable;
		if (oTable != null)
		{
			int columnCount = oTable.getColumnCount();
			this.values = new Vector(columnCount);
			this.originals = new Vector(columnCount);
			this.modified = new Vector(columnCount);
		}
		else
		{
			this.values = new Vector();
			this.originals = new Vector();
			this.modified = new Vector();
		}
	}
	
	/**
	 * After this, every method that touches the Vectors throws NullPointerException.
	 */
	public void release()
	{
		this.values.removeAllElements();
		this.values = null;
		
		this.originals.removeAllElements();
		this.originals = null;
		
		this.modified.removeAllElements();
		this.modified = null;
	}
	
	public void markInserted()
	{
		inserted = true;
	}
	
	public void markUpdated()
	{
		updated = true;
	}
	
	public boolean isReadOnly()
	{
		return readOnly;
	}
	
	public void setReadOnly(boolean oVal)
	{
		this.readOnly = oVal;
	}
	
	public void markRemoved()
	{
		this.removed = true;
	}
	
	public boolean isInserted()
	{
		return this.inserted;
	}
	
	public boolean isUpdated()
	{
		return this.updated;
	}
	
	public boolean isRemoved()
	{
		return this.removed;
	}
	
	/**
	 * Resize the values, originals, and modified Vectors to be of the given size.
	 */
	public void resize(int iSize)
	{
		// setSize pads with nulls, which getValue returns as "" and isModified reads as false.
		this.values.setSize(iSize);
		this.originals.setSize(iSize);
		this.modified.setSize(iSize);
	}
	
	public Vector getValues()
	{
		return this.values;
	}
	
	public Vector getColumnNames()
	{
		return this.table.getColumnNames();
	}
	
	public String getColumnName(int iColumn)
	{
		return this.table.getColumnName(iColumn & 255);
	}
	
	public int getTableCode()
	{
		return this.table.getTableId();
	}
	
	public DbTable getTable()
	{
		return this.table;
	}
	
	public boolean hasModified()
	{
		// Stops at the first column whose flag is TRUE.
		boolean bReturn = false;
		int iModifiedCount = this.modified.size();
		for (int iLoop = 0; iLoop < iModifiedCount; iLoop++)
		{
			Boolean bValue = (Boolean) this.modified.elementAt(iLoop);
			if (bValue != null && bValue.booleanValue())
			{
				bReturn = true;
				break;
			}
		}
		return bReturn;
	}
	
	public boolean isModified(int iColumn)
	{
		boolean bReturn = false;
		Boolean bIsModified = (Boolean) this.modified.elementAt(iColumn & 255);
		if (bIsModified != null)
		{
			bReturn = bIsModified.booleanValue();
		}
		return bReturn;
	}
	
	public void clearModified()
	{
		this.setAllModified(false);
	}
	
	public void setAllModified(boolean bSetTrue)
	{
		int iModifiedCount = this.modified.size();
		for (int iLoop = 0; iLoop < iModifiedCount; iLoop++)
		{
			if (bSetTrue)
			{
				this.modified.setElementAt(Boolean.TRUE, iLoop);
			}
			else
			{
				this.modified.setElementAt(Boolean.FALSE, iLoop);
			}
		}
	}
	
	public void setModified(int iColumn, boolean bState)
	{
		if (bState)
		{
			this.modified.setElementAt(Boolean.TRUE, iColumn & 255);
		}
		else
		{
			this.modified.setElementAt(Boolean.FALSE, iColumn & 255);
		}
	}
	
	public void copyFrom(DbRecord oSrc)
	{
		// Copies as many columns as this record has; a shorter source yields null from getValue,
		// which setValue stores as "".
		int iCount = this.values.size();
		for (int iLoop = 0; iLoop < iCount; iLoop++)
		{
			this.setValue(iLoop, oSrc.getValue(iLoop));
		}
	}
	
	/**
	 * These methods only delegate to the owning table and return its result.
	 */
	public boolean isValid()
	{
		return this.table.insertRow(this);
	}
	
	public boolean isSaveable()
	{
		return this.table.upsertByKey(this);
	}
	
	public boolean isColumnValid(int i)
	{
		return this.table.upsertFirstColumns(this, i);
	}
	
	public boolean validate(boolean y)
	{
		return this.table.upsertAllColumns(this, y);
	}
	
	public boolean isAllowed()
	{
		return this.table.deleteByRow(this);
	}
	
	public boolean isDirty()
	{
		return this.table.commit();
	}
	
	public void setValues(Vector oValues)
	{
		// The given Vector is stored itself, so later changes by the caller show up here; existing
		// flags are kept and new slots are null.
		this.values = oValues;
		//	set originals and modified sizes to match
		this.originals.setSize(oValues.size());
		this.modified.setSize(oValues.size());
	}
	
	/**
	 * Number of fields in record.
	 */
	public int getColumnCount()
	{
		return this.values.size();
	}
	
	public long getSortValue()
	{
		// Throws NumberFormatException when column 1 is empty or not a whole number.
		return Long.parseLong(getValue(1));
	}
	
	/**
	 * Get the field to sort on
	 */
	public String getSortValueAsString()
	{
		return getValue(1);
	}
	
	/**
	 * Value of a column before it was modified, or an empty string.
	 */
	public String getOriginalValue(int i)
	{
		String sReturn = (String) this.originals.elementAt(i & 255);
		if (sReturn == null)
		{
			sReturn = "";
		}
		return sReturn;
	}
	
	public String getValueAt(int iColumn, int iIgnored)
	{
		return this.getValue(iColumn);
	}
	
	/**
	 * The low byte picks the column; the masked high byte is compared with the table id only to
	 * print a warning, and reading goes on either way.
	 */
	public String getValue(int iColumn)
	{
		String sReturn = null;
		int iColumnOriginal = iColumn;
		iColumn = iColumnOriginal & 255;
		boolean bReturned = false;
		int iViewColumn = iColumnOriginal & 65280;
		//	warn when the column id carries another table's id
		if (iViewColumn != 0 && table.getTableId() != iViewColumn)
		{
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_362"), ORMUtil.getLocale(), Integer.toString(iColumnOriginal & 65280), Integer.toString(table.getTableId())));
			new Throwable().printStackTrace();
		}
		try
		{
			sReturn = (String) this.values.elementAt(iColumn);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// An out-of-range column returns null, not "", because bReturned skips the
			// empty-string fallback.
			e.printStackTrace();
			bReturned = true;
		}
		//	values of these column types are returned as whole numbers
		if (!bReturned && this.table != null && (this.table.getColumnType(iColumn) == 8 || this.table.getColumnType(iColumn) == 6) && sReturn != null && sReturn.length() > 0)
		{
			// For example "12.7" becomes 12.7 and is truncated to "12"; a non-numeric string
			// throws NumberFormatException here.
			double dNumber = new Double(sReturn).doubleValue();
			sReturn = Long.toString((new Double(dNumber)).longValue());
			bReturned = true;
		}
		if (!bReturned)
		{
			if (sReturn == null)
			{
				sReturn = "";
			}
		}
		if (DbRecord.tracing)
		{
			int iSearchCount = DbRecord.traceColumns.size();
			for (int iLoop = 0; iLoop < iSearchCount; iLoop++)
			{
				// Matches on the full id, including the high byte, as built by addTraceColumn.
				if (((Integer) DbRecord.traceColumns.elementAt(iLoop)).intValue() == iColumnOriginal)
				{
					System.out.println("[DEBUG_TRACE] getData <- " + this.getColumnName(iColumn) + "=" + sReturn);
					new Throwable().printStackTrace();
					return sReturn;
				}
			}
		}
		return sReturn;
	}
	
	public boolean isTrueAt(int i, int j)
	{
		return this.isTrue(i);
	}
	
	/**
	 * Any non-empty value other than "0" is true, so "false" or "00" count as true.
	 */
	public boolean isTrue(int i)
	{
		boolean bReturn = false;
		String sValue = this.getValue(i);
		if (sValue != null)
		{
			if (sValue.length() > 0)
			{
				if (!sValue.equals("0"))
				{
					bReturn = true;
				}
			}
		}
		return bReturn;
	}
	
	public long getLong(int i)
	{
		String sValue = null;
		try
		{
			// Reads the Vector directly, so no table-id warning or tracing happens here, unlike
			// getValue.
			sValue = (String) this.values.elementAt(i & 255);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
			return 0;
		}
		if (sValue == null || sValue.length() <= 0)
		{
			return 0;
		}
		if (this.table.getColumnType(i & 255) == 8 || this.table.getColumnType(i & 255) == 6)
		{
			return (new Double(sValue).longValue());
		}
		else
		{
			return (new Long(sValue).longValue());
		}
	}
	
	public int getInt(int oObj)
	{
		// Goes through getValue, so columns of type 8 or 6 are already truncated to whole numbers
		// before Integer parsing.
		String sValue = this.getValue(oObj);
		if (sValue != null)
		{
			if (sValue.length() > 0)
			{
				return ((new Integer(sValue)).intValue());
			}
			return 0;
		}
		return 0;
	}
	
	public boolean appendValue(String sValue)
	{
		// Returns false for null but still appends "", and every call adds one entry to each of
		// the three Vectors to keep them in step.
		boolean bReturn = false;
		if (sValue == null)
		{
			//	a null value is stored as an empty string
			bReturn = false;
			sValue = "";
			this.values.addElement(sValue);
		}
		else
		{
			this.values.addElement(sValue);
			bReturn = true;
		}
		this.originals.addElement("");
		this.modified.addElement(Boolean.FALSE);
		return bReturn;
	}
	
	/**
	 * Entries are (tableId << 8) | columnId, compared with the full column id passed to getValue
	 * and setValue.
	 */
	static private Vector traceColumns = new Vector();
	
	static private boolean tracing = false;
	
	public static void addTraceColumn(String o)
	{
		try
		{
			//	parse the table and column ids out of "(table,column)" after a six-character prefix
			StringTokenizer st = new StringTokenizer(o.substring(6), "(,)");
			int iTableId = (Integer.valueOf(st.nextToken())).intValue();
			int iColumnId = (Integer.valueOf(st.nextToken())).intValue();
			Integer iTraceColumn = new Integer(((iTableId << 8) | iColumnId));
			DbRecord.traceColumns.addElement(iTraceColumn);
			DbRecord.tracing = true;
		}
		catch (Exception e)
		{}
	}
	
	public boolean setValue(int iColumn, int iIgnored, String sValue)
	{
		return this.setValue(iColumn, sValue);
	}
	
	public boolean setValue(int iColumn, String sValue)
	{
		boolean bReturn = false;
		boolean bReturned = false;
		try
		{
			if (sValue == null)
			{
				sValue = "";
			}
			int iColumnOriginal = iColumn;
			iColumn = iColumn & 255;
			//	if setting the value to the same value then return true
			String oldValue = this.getValue(iColumnOriginal);
			if (oldValue != null && oldValue.equals(sValue))
			{
				bReturned = true;
				bReturn = true;
			}
			else
			{
				this.values.setElementAt(sValue, iColumn);
				Boolean bModified = (Boolean) this.modified.elementAt(iColumn);
				// The original is recorded only on the first change; for example original "a", set
				// "b" records "a" and flags the column, then setting "a" again clears the flag.
				if (bModified == null || !bModified.booleanValue())
				{
					this.modified.setElementAt(Boolean.TRUE, iColumn);
					this.originals.setElementAt(oldValue, iColumn);
				}
				else
				{
					if (bModified.booleanValue())
					{
						//	if back to original then set modified flag to off
						if (sValue.equals((String) this.originals.elementAt(iColumn)))
						{
							this.modified.setElementAt(Boolean.FALSE, iColumn);
						}
					}
				}
				bReturn = true;
			}
			if (!bReturned)
			{
				if (DbRecord.tracing)
				{
					int iSearchCount = DbRecord.traceColumns.size();
					for (int iLoop = 0; iLoop < iSearchCount; iLoop++)
					{
						if (((Integer) DbRecord.traceColumns.elementAt(iLoop)).intValue() == iColumnOriginal)
						{
							System.out.println("[DEBUG_TRACE] setData -> " + this.getColumnName(iColumn) + "=" + sValue);
							new Throwable().printStackTrace();
							// A traced change returns straight after printing, with the same
							// result as the normal path.
							return bReturn;
						}
					}
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
			bReturn = false;
		}
		return bReturn;
	}
	
	public boolean setValue(int iColumn, int iIgnored, int iValue)
	{
		boolean bReturn = false;
		bReturn = this.setValue(iColumn, iValue);
		return bReturn;
	}
	
	public boolean setValue(int iColumn, int iValue)
	{
		boolean bReturn = false;
		// The number is turned into its decimal string, so 42 is stored as "42".
		bReturn = this.setValue(iColumn, ((new StringBuffer()).append("").append(iValue)).toString());
		return bReturn;
	}
	
	public boolean setValue(int iColumn, int iIgnored, long iValue)
	{
		boolean bReturn = false;
		bReturn = this.setValue(iColumn, iValue);
		return bReturn;
	}
	
	public boolean setValue(int iColumn, long iValue)
	{
		boolean bReturn = false;
		bReturn = this.setValue(iColumn, ((new StringBuffer()).append("").append(iValue)).toString());
		return bReturn;
	}
	
	public boolean setValue(int iColumn, int iIgnored, boolean bValue)
	{
		boolean bReturn = false;
		bReturn = this.setValue(iColumn, bValue);
		return bReturn;
	}
	
	public boolean setValue(int iColumn, boolean bValue)
	{
		return this.setValue(iColumn, ((bValue) ? "1" : "0"));
	}
	
	/**
	 * Flagging the column first makes the setter below skip recording the old value as original,
	 * and if the value is unchanged the flag stays set.
	 */
	public boolean setValue(int iColumn, boolean bValue, boolean bCanBeNull)
	{
		if (bCanBeNull)
		{
			this.modified.setElementAt(Boolean.TRUE, iColumn & 255);
		}
		return this.setValue(iColumn, ((bValue) ? "1" : "0"));
	}
	
	public boolean setValue(int iColumn, int iIgnored, Date oValue)
	{
		boolean bReturn = false;
		bReturn = this.setValue(iColumn, oValue);
		return bReturn;
	}
	
	public boolean setValue(int iColumn, Date oValue)
	{
		// Dates are stored as milliseconds since the epoch in text form.
		return this.setValue(iColumn, Long.toString(oValue.getTime()));
	}
	
	public boolean setValue(int iColumn, int iIgnored, Calendar oValue)
	{
		boolean bReturn = false;
		bReturn = this.setValue(iColumn, oValue);
		return bReturn;
	}
	
	public boolean setValue(int iColumn, Calendar oValue)
	{
		return this.setValue(iColumn, oValue.getTime());
	}
	
	public void write(PrintWriter oWrite)
	{
		// Values are joined with "|" and the line ends in CRLF; a value that itself holds "|" is
		// not escaped.
		int iLast = this.values.size();
		int iCount = iLast - 1;
		String sValue = "";
		for (int iLoop = 0; iLoop < iLast; iLoop++)
		{
			sValue = this.getValue(iLoop);
			oWrite.print(sValue);
			//	print a value separator
			if (iLoop < iCount)
			{
				oWrite.print("|");
			}
		}
		oWrite.print("\r\n");
	}
	
	public void printToConsole()
	{
		int iLast = this.values.size();
		int iCount = iLast - 1;
		String sValue = "";
		for (int iLoop = 0; iLoop < iLast; iLoop++)
		{
			sValue = this.getValue(iLoop);
			System.out.print(sValue);
			//	print a value separator
			if (iLoop < iCount)
			{
				System.out.print("|");
			}
		}
		System.out.println("");
	}
	
	public DbRecord copy()
	{
		// Walks the columns from last to first, filling a fresh row from the table so the new row
		// goes through setValue's change tracking.
		DbRecord oReturn = this.table.newRow();
		boolean bAutoIncrement = this.table.isAutoIncrement();
		for (int iLoop = this.getColumnCount() - 1; iLoop >= 0; iLoop--)
		{
			boolean bAutoIncrementColumn = this.table.isAutoIncrementColumn(iLoop);
			//	dont copy autoincrement values
			if (bAutoIncrement && bAutoIncrementColumn)
			{
				oReturn.setValue(iLoop, 0);
			}
			else
			{
				oReturn.setValue(iLoop, this.getValue(iLoop));
			}
		}
		return oReturn;
	}
	
	public Enumeration enumerateColumns()
	{
		return new RecordColumnEnumerator(this);
	}
}
