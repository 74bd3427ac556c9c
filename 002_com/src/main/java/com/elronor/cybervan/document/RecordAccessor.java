/*
 * Declares typed read and write access to record columns identified by integer column ids. Each
 * setter returns a boolean and comes in two forms: one for the current record and one whose
 * leading index chooses among several records. Getters taking an index end in At, except isSet,
 * which is overloaded instead.
 */
package com.elronor.cybervan.document;

import java.util.Enumeration;

public interface RecordAccessor
{
	public boolean setString( int columnID, String value );
	public boolean setString( int index, int columnID, String value );
	public boolean setInt( int columnID, int value );
	public boolean setInt( int index, int columnID, int value );
	public boolean setLong( int columnID, long value );
	public boolean setLong( int index, int columnID, long value );
	public boolean setBoolean( int columnID, boolean value );
	public boolean setBoolean( int index, int columnID, boolean value );
	public boolean setDate( int columnID, java.util.Date value );
	public boolean setDate( int index, int columnID, java.util.Date value );
	public boolean setCalendar( int columnID, java.util.Calendar value );
	public boolean setCalendar( int index, int columnID, java.util.Calendar value );

	public String getString( int columnID );
	public String getStringAt( int index, int columnID );
	public boolean isSet( int columnID );
	public boolean isSet( int index, int columnID );
	public long getLong( int columnID );
	public long getLongAt( int index, int columnID );
	public int getInt( int columnID );
	public int getIntAt( int index, int columnID );
	public java.util.Calendar getCalendar( int columnID );
	public java.util.Calendar getCalendarAt( int index, int columnID );

	/**
	 * Covers the records as a whole rather than a single column, together with isAnyModified.
	 */
	public Enumeration enumerate();

	public boolean isAnyModified();
}
