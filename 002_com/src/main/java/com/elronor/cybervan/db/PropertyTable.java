/*
 * Loads every row of one table into a Hashtable once, at construction, with column 0 as the name
 * and column 1 as the value. Typed reads are then served from memory, so later changes to the
 * table are not seen by an existing instance.
 */
package com.elronor.cybervan.db;

import java.util.Enumeration;
import java.util.Hashtable;

public class PropertyTable implements Persistable {

	private Hashtable properties = null;
	
	public PropertyTable(DBConnect dbConnection, int propertyTable) {
		DbQuery propertyRecords = null;
		if ( properties == null ) {
			properties = new Hashtable();
			propertyRecords = new DbQuery(dbConnection, propertyTable);
			propertyRecords.selectAll();
			Row propertyRecord = propertyRecords.firstRow();
			String propertyName, propertyValue;
			while (propertyRecord != null) {
				propertyName = propertyRecord.getString(0);
				propertyValue = propertyRecord.getString(1);
				// A name seen twice keeps the value of the last row read. Hashtable.put throws
				// NullPointerException on a null key or value, so if getString returns null for
				// either column, construction fails.
				properties.put(propertyName, propertyValue);
				propertyRecord = propertyRecords.nextRow();
			}
		}	
	}
		
	/**
	 * Returns null when the name was not loaded.
	 */
	public String getProperty( String property ) {		return ( String ) properties.get( property );
	}

	public boolean getBoolean( String property ) {
		String propertyValue = ( String ) properties.get( property );
		// A missing name gives false, as does any text other than "true" in any letter case, such
		// as "yes" or "1".
		Boolean propertyBoolean = new Boolean(propertyValue);
		return propertyBoolean.booleanValue();
	}

	public byte getByte( String property ) { 
		String propertyValue = ( String ) properties.get( property );
		// A missing name or out-of-range text throws NumberFormatException; for example "300"
		// fails because a byte holds only -128 to 127. getInt and getLong fail the same way.
		return Byte.parseByte( propertyValue );
	}

	public int getInt( String property ) { 
		String propertyValue = ( String ) properties.get( property );
		return Integer.parseInt( propertyValue );
	}

	public long getLong( String property ) { 
		String propertyValue = ( String ) properties.get( property );
		return Long.parseLong( propertyValue );
	}

	public	void	dumpProperties() {
		Enumeration	enumeration		= properties.keys();
		String		key				= null;
		String		value			= null;
		
		System.out.println( "<> Dump of Properties Table <>" );
			
		// Order follows the Hashtable's key enumeration, not the row order of the table.
		while( enumeration.hasMoreElements() ) {
			key		= ( String ) enumeration.nextElement();
			value	= ( String ) properties.get( key );
			
			System.out.println( "  " + key + " = " + value );
		}
	}
}
