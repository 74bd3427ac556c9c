/*
 * Wraps one database row taken from a DbRecord: its column values as strings, a table code, and a
 * per-column Integer type code. Callers address a column with a define int, whose low byte is the
 * column index and whose bits 8–15 name the table. The getters read the stored string and parse it
 * into a boolean, long, int or Calendar. The setters turn every value into a string and write it
 * back into the same column list.
 */
package com.elronor.cybervan.db;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

public class RecordObject implements Serializable {

	protected Vector _vColumnData = null;
	protected int _tableNameInt = 0;
	/**
	 * Filled from getColumnNames(), but getColumnType reads each element as an Integer type code.
	 */
	protected Vector _columnTypes = null;

	public RecordObject(DbRecord rowParam) {
		_vColumnData = rowParam.getValues();
		_tableNameInt = rowParam.getTableCode();
		_columnTypes = rowParam.getColumnNames();
	}

	public int getTableNameInt(){
		return _tableNameInt;
	}

	public int getColumnType(int iDefine){
		return ((Integer)_columnTypes.elementAt(iDefine)).intValue();
	}

	public String getData(int iDefine){
		// Check to see if the define is in the correct table
		if((iDefine & 0xFF00) != 0 && getTableNameInt() != (iDefine & 0xFF00)){
			String sErr = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_429"), ORMUtil.getLocale(),
			Integer.toString((iDefine & 0xFF00)), Integer.toString(getTableNameInt()));
		
			System.out.println(sErr);
		
			Throwable t = new Throwable();
			t.printStackTrace();
		}
			
		String sReturnValue = null;
		
		try{
			// Only the low byte picks the column, so 0x0203 reads index 3. A bad index returns
			// null, not "".
			sReturnValue = (String)_vColumnData.elementAt((iDefine & 0xFF));
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			return null;
		}

		// columns of type 8 are parsed as a double and returned as a whole number
		if(getColumnType(iDefine & 0xFF) == 8){
			Double d = null;
			if(sReturnValue != null && sReturnValue.length() > 0){
				d = new Double(sReturnValue);

				return Long.toString(d.longValue());
			}
		}

		// the value of this column is null
		if(sReturnValue == null)
			return "";
		else
		{
			return sReturnValue;
		}
	}

	public boolean getBooleanData(int iDefine){
		boolean bReturnValue = false;
		String sData = getData(iDefine);

		// A null column comes back as "", so it counts as true. Only "0" or a bad index gives
		// false.
		if(sData!=null && !sData.equals("0"))
			bReturnValue = true;

		return bReturnValue;
	}
	
	public long getLongData(int iLongDefine){
		// Assumes that the define is in the correct table
		String sReturnValue = null;

		try{
			// Skips the table check. Text that does not parse throws NumberFormatException to the
			// caller.
			sReturnValue = (String)_vColumnData.elementAt((iLongDefine & 0xFF));
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			return 0l;
		}
			
		Object o = null;
		if(sReturnValue != null && sReturnValue.length() > 0)
		{
			// columns of type 8 are parsed as a double
			if(getColumnType(iLongDefine & 0xFF) == 8){
				Double d = new Double(sReturnValue);

				return d.longValue();
			}else
				o = new Long(sReturnValue);

			return ((Long)o).longValue();
		}
		else
		{
			return 0l;
		}	
	}

	public int getIntegerData(int iIntegerDefine){
		String sData = getData(iIntegerDefine);
		Integer I;
		// Empty gives 0. Text like "1.5" in a column not of type 8 throws NumberFormatException.
		if(sData != null && sData.length() > 0)
		{
			I = new Integer(sData);
			return I.intValue();
		}
		else
		{
			return 0;
		}
	}	

	public Calendar getCalenderData(int iDateDefine){
		long lTime = 0l;
		String sData = getData(iDateDefine);

		// Unparseable text, including "" from a null column, falls back to 0, the epoch.
		if(sData != null)
		{
			try{
				lTime = Long.parseLong(sData);
			}catch(NumberFormatException e){
				lTime = 0l;
			}
		}

		// Uses the default time zone and locale.
		Calendar c = new GregorianCalendar();

		// Create a date object using the long
		c.setTime(new java.util.Date(lTime));

		return c;

	}

	public boolean setData(int iDefine, String sValue){
		try{
			// Null is stored as "", so reads cannot tell null from empty.
			if(sValue == null)
				sValue = "";
			_vColumnData.setElementAt(sValue, iDefine & 0xFF);
			return true;
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean setData(int iDefine, int iValue){
		String sValue = "" + iValue;
		return setData(iDefine, sValue);
	}

	public boolean setData(int iDefine, long iValue){
		String sValue = "" + iValue;
		return setData(iDefine, sValue);
	}

	public boolean setData(int iDefine, boolean bData){
		// Stored as "1" or "0", which getBooleanData reads back.
		String sBool = "0";
		if(bData)
			sBool = "1";
		return setData(iDefine, sBool);
	}
	
	public boolean setData(int iDefine, java.util.Date dData){
		String sValue = null;
		// Stores milliseconds since the epoch, the form getCalenderData parses. dData must not be
		// null.
		sValue = Long.toString(dData.getTime());
		return setData(iDefine, sValue);
	}
	
	public boolean setData(int iDefine, java.util.Calendar cData){
		java.util.Date dData = cData.getTime();
		return setData(iDefine, dData);
	}
}
