package com.elronor.cybervan.helper;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Every member is static. Each call builds its own DbTable from Toolbox.getDbConnection(), so no
 * query state carries over between calls.
 */
public final class SettingsStore 
implements com.elronor.cybervan.db.DataListener
{     
    /**
     * Created on the first fillEntries call and reused by every later one.
     */
    private static com.elronor.cybervan.document.TradingSettings documentFilter;

/** Constructor with no arguments.  This class is declared final and has a single private no-args
  * constructor to prevent instances from being created.
  */
    private SettingsStore() {}

    /**
     * Counts every row of table 6400 with no filter. hasEntries is true only when at least one row
     * exists.
     */
    public static int countEntries() {
		com.elronor.cybervan.db.DbTable table = new
			com.elronor.cybervan.db.DbTable(com.elronor.cybervan.helper.Toolbox.getDbConnection(), 6400);

		return(table.count());
    }
	
	public static boolean hasEntries() {
		return( countEntries() > 0 );
	}

    public static boolean containsKey(String key) { 
		// This matches on column 6447, the column getDisplayName returns, not column 6400, which
		// hasKey matches.
		if (com.elronor.cybervan.db.DbTable.loadRowByColumn(6400, 6447, key) != null)
			return true;
		return false;
    }

    /**
     * Returns a new Vector, which is empty when no row in table 6912 has the key.
     */
    public static java.util.Vector getValues(String key) { 
		java.util.Vector values = new java.util.Vector();
		com.elronor.cybervan.db.DbTable table = new
			com.elronor.cybervan.db.DbTable(com.elronor.cybervan.helper.Toolbox.getDbConnection(), 
				6912);
				
		com.elronor.cybervan.db.WhereClauseBuilder wcBuilder = new 
			com.elronor.cybervan.db.WhereClauseBuilder(table);
		wcBuilder.whereEquals(6912, key);
		table.setFilter(wcBuilder);
		// Same order column and sort order as loadKeysInto, getAllRows, findKeysByDisplayName and
		// fillEntries.
		table.setOrderBy(2);
		table.setSortOrder(1);
		table.selectAll();
		
		com.elronor.cybervan.db.DbRecord record = table.firstRow();		
		while (record != null) {
			values.addElement(record.getValue(6913));
			record = table.nextRow();
		}
		
		return values;
    }
    
    /**
    * <p>Looks up the entry whose key matches the passed string.</p>
    *
    * <p>Selects all the records from the table and searches through
    * all the records looking for a key that matches the passed in
    * string.  When/if it is found, the associated second column of
    * that record is returned.</p>
    *
    * <p>If the key is not found the string returned is null.</p>
    *
    * @param value the string to search for.
    *
    * @return The associated value of the matching record or null if a
    * matching key is not found.
    */
    public static String lookupValue(String value) {
	String rStr = null;
	com.elronor.cybervan.db.DbTable table = new com.elronor.cybervan.db.DbTable(com.elronor.cybervan.helper.Toolbox.getDbConnection(),
							  6400);
	table.selectAll();
	com.elronor.cybervan.db.DbRecord record = table.firstRow();
	while(record != null) {
	    // equals is called on the stored value, so a null argument never matches. On duplicate
	    // keys, the first row returned wins, because the loop breaks there.
	    if( record.getValue(6400).equals(value) ) {
		rStr = record.getValue(6401);
		break;
	    }
	    record = table.nextRow();
	}
	return rStr;
    }
    
    /**
    * <p>Returns whether the specified string exists neither as a key nor as a value.</p>
    *
    * <p>First searches for the passed in string as a key, then searches for it
    * as a value.</p>
    *
    * @param key  The string to search for.
    *
    * @return True if the string exists neither as a key nor as a value.  Otherwise, false
    * is returned.
    */
    public static boolean isAbsent(String key) {
	// hasValue is queried only when hasKey finds nothing. The two look in different tables, 6400
	// and 6912.
	boolean rBool = false;
	if( hasKey(key) ) {
	    rBool = false;
	} else {
	    if( hasValue(key) ) {
		rBool = false;
	    } else {
		rBool = true;
	    }
	}
	return rBool;
    }
    
    /** Determine if a key exists.
     */
    public static boolean hasKey(String key) {
		if (com.elronor.cybervan.db.DbTable.loadRowByColumn(6400, 
			6400, key) != null)
			return true;
		return false;
    }
   
   
    
    /** 
    * <p>Determine if a value exists.</p>
    *
    * <p>A loadRowByColumn is done on the value column searching for the
    * passed in string.</p>
    *
    * @param value The string to search on.
    *
    * @return true if the passed in value is found to exist as a value,
    * otherwise, false.
    */
    public static boolean hasValue(String value) {
        if (com.elronor.cybervan.db.DbTable.loadRowByColumn(6912, 
			6913, value) != null)
		    return true;

		return false;
    }
 
   /** 
    * <p>Checks whether the passed value is already held by an entry with a
    * different key.</p>
    *
    * <p>The database isn't affected.</p>
    *
    * @param keyName The key whose own entries are ignored.
    * @param valName The value to search for.
    *
    * @return true if an entry with another key already holds the value,
    * otherwise false.
    */
    public static boolean storeValue(String keyName, String valName) {
	boolean status = false;
	  
	// Look for the value under any key other than the passed one.
	com.elronor.cybervan.db.DbTable table = new com.elronor.cybervan.db.DbTable(com.elronor.cybervan.helper.Toolbox.getDbConnection(),
							  6912);
	com.elronor.cybervan.db.WhereClauseBuilder builder = new com.elronor.cybervan.db.WhereClauseBuilder(table);
	// Rows under keyName itself are excluded. A value held only by keyName's own entries gives
	// false.
	builder.whereNotEquals(6912, keyName);
	builder.and();
	builder.whereEquals(6913, valName);
	table.setFilter(builder);
	int count = table.selectAll();
	if( count > 0 )
	    status = true;
	  
	return status;
    }

    /** A convenience method to search for a key by value
     */
    public static String findKeyByValue(final String val) {
	String rVal = null;
	final com.elronor.cybervan.db.DbRecord record =
	    com.elronor.cybervan.db.DbTable.loadRowByColumn(
					      6912,
					      6913, val);
     
	if( record != null ) {
	    // Only one key comes back, even when several rows hold val.
	    rVal = record.getValue(6912);
	}
	return rVal;
    }



     
  
    
    /** Determine if a typed key exists.
    */
    public static boolean hasTypedKey(String key) {
	boolean status = false;
	// This checks table 3072, the one fillEntries reads, not table 6400.
	if (com.elronor.cybervan.db.DbTable.loadRowByColumn(3072, 
					       3072, key) != null) {
	    status = true;
	}
	return status;
    }
   
    
    /** 
    * <p>Determine if a typed value exists.</p>
    *
    * <p>A loadRowByColumn is done on the typed value column searching for
    * the passed in string.</p>
    *
    * @param val The string to search on.
    *
    * @return true if the passed in value is found to exist as a typed value,
    * otherwise, false.
    */
    public static boolean hasTypedValue(String val) {
	boolean status = false;
	final com.elronor.cybervan.db.DbRecord record = com.elronor.cybervan.db.DbTable.loadRowByColumn(3072, 
									       3073, val);
	if( record != null ) {
	    status = true;
	}
	return status;
    }
 
    
    public static void loadKeys(java.util.Vector keys) {
		loadKeysInto(keys, null);
    }

    // this helper method loads all the keys into the keys parameter,
    // and also populates a map from each key to its associated value (if one is provided)
    public static void loadKeysInto(java.util.Vector keys, java.util.Hashtable map) {
		com.elronor.cybervan.db.DbTable table = new com.elronor.cybervan.db.DbTable(com.elronor.cybervan.helper.Toolbox.getDbConnection(),
			6400);
		table.setOrderBy(2);
		table.setSortOrder(1);
		table.selectAll();
	
		com.elronor.cybervan.db.DbRecord record = table.firstRow();
		while (record != null) {
			String key = record.getValue(6400);
			keys.addElement(key);
			if (map != null)
			  map.put(key, record.getValue(6401));
			record = table.nextRow();
		}
    }

    public static com.elronor.cybervan.db.DbRecord findRow(final String key) {
       
	final com.elronor.cybervan.db.DbRecord record =
	    com.elronor.cybervan.db.DbTable.loadRowByColumn(
					      6400,
					      6400,
					      key);
	return record;
    }


    public static String getDisplayName(final String key) {
	String rName = null;
	final com.elronor.cybervan.db.DbRecord record =
	    findRow(key);
	if( record != null ) {
	    rName = record.getValue(6447);
	}
	return rName;
    }
   
    
    public static java.util.Vector getAllRows() {
		java.util.Vector entries = new java.util.Vector();
		com.elronor.cybervan.db.DbTable table = new com.elronor.cybervan.db.DbTable(com.elronor.cybervan.helper.Toolbox.getDbConnection(),
				  6400);
				  
		table.setOrderBy(2);
		table.setSortOrder(1);
		table.selectAll();
	
		com.elronor.cybervan.db.DbRecord record = table.firstRow();
		while (record != null) {
			entries.addElement(record);
			record = table.nextRow();
		}
	
		return entries;
    }
   

     
    public static java.util.Vector findKeysByDisplayName(String displayName) {
		java.util.Vector entries = new java.util.Vector();
		com.elronor.cybervan.db.DbTable table = new com.elronor.cybervan.db.DbTable(com.elronor.cybervan.helper.Toolbox.getDbConnection(),
				  6400);
		table.setOrderBy(2);
		table.setSortOrder(1);
		table.selectAll();
		
		com.elronor.cybervan.db.DbRecord record = table.firstRow();
		java.text.Collator collator = java.text.Collator.getInstance();
		while (record != null) {
			// Collator.equals uses the default locale's collation rules, so display names that
			// differ only in ways that locale ignores count as equal, unlike String.equals.
			if (collator.equals(record.getValue(6447), displayName)) {
				entries.addElement(record.getValue(6400));
			}
			record = table.nextRow();
		}

		return entries;
    }

    
    /**
     * Only column 6400 is set in the first record and only 6447 in the second. Both go to
     * updateRows, and the change is committed straight after.
     */
    public static void insertEntry(String name, String displayName) {
		com.elronor.cybervan.db.DbTable table = new com.elronor.cybervan.db.DbTable(com.elronor.cybervan.helper.Toolbox.getDbConnection(),
				6400);
		com.elronor.cybervan.db.DbRecord insertRecord = table.newRow();
		com.elronor.cybervan.db.DbRecord updateRecord = table.newRow();
		insertRecord.setValue(6400, name);
		updateRecord.setValue(6447, displayName);
		table.updateRows(insertRecord, updateRecord);
		table.commit();
    }

     
    public static void loadSecondaryNames(java.util.Vector names) {
    	fillEntries(names, null, true);
	}
    
     public static void loadPrimaryNames(Vector names)
     {
	fillEntries(names, null, false);
     }

    /**
    * Loads all of the primary names into the names Vector.
    * 
    * @param names A vector.
    * @param map A hash table keyed on primary names.
    */
    public static void loadPrimaryNamesInto(Vector names, Hashtable map) {
		fillEntries(names, map, false);
    }

    /**
    * Loads all of the secondary names into the names Vector.
    *
    * @param names A vector.
    * @param map A hash table keyed on secondary names.
    */
    public static void loadSecondaryNamesInto(Vector names, Hashtable map) {
		fillEntries(names, map, true);
    }

    /** 
    * Helper method.
    * 
    * <p>If a primary name is recognized by the document filter as a default
    * key, its secondary name is replaced by the filter's default value.
    *
    * <p>If populateKeys = true, then the secondary names are put into the
    * names Vector.  If populateKeys = false, then the primary names are put
    * into names Vector.
    *
    * @param names A vector to be filled based on populateKeys
    * @param map A hash table keyed on the same type of names that is put
    * into names, mapping to the opposite type.
    * @param populateKeys passed in boolean which says whether to put secondary
    * or primary names in the names vector.
    */
    private static void fillEntries(Vector names, Hashtable map, boolean populateKeys) {
		// Creation waits until a name list is first loaded.
		if (documentFilter == null)
			documentFilter = new com.elronor.cybervan.document.TradingSettings();
		
		com.elronor.cybervan.db.DbTable table = new com.elronor.cybervan.db.DbTable(com.elronor.cybervan.helper.Toolbox.getDbConnection(), 
			3072);
		
		table.setOrderBy(2);
		table.setSortOrder(1);
		table.selectAll();
		
		com.elronor.cybervan.db.DbRecord record = table.firstRow();
		while (record != null) {
			String value = record.getValue(3073);
			String key = record.getValue(3072);
			// The default value replaces the stored secondary name before both names and map are
			// filled. Callers never see the stored column 3073 value for a default key.
			if (documentFilter.isRootCommunity(key)) {
				value = documentFilter.getDefaultCommunityName();
			}
	
	   		if (populateKeys) {
				  names.addElement(value);
			} else {
				names.addElement(key);
			}
	
			if (map != null) {
				// we'll keep the strings right side up!
				if (populateKeys) {
					// The map is always keyed on the same kind of name that goes into names. For a
					// row (A, B): with populateKeys true, names gets B and the map gets B to A;
					// with false, names gets A and the map gets A to B. Every default key carries
					// the same default value, so with populateKeys true they collapse to one map
					// entry, and the last row wins. The names list still holds one element per
					// row.
					map.put(value, key);
				} else {
					map.put(key, value);
				}
			}
			record = table.nextRow();
		} 

		return;
    }
     
    public static void deleteEntry(String name) {
		com.elronor.cybervan.db.DbTable table = new com.elronor.cybervan.db.DbTable(com.elronor.cybervan.helper.Toolbox.getDbConnection(),
				  7424);
		com.elronor.cybervan.db.WhereClauseBuilder wcBuilder = new
			com.elronor.cybervan.db.WhereClauseBuilder(table);
		
		// Deletion is limited to rows whose column 7424 equals the security document's 8192 value.
		// A row with the same name under another 7424 value is left alone.
		wcBuilder.whereEquals(7424, 
			com.elronor.cybervan.helper.Toolbox.getSecurityDocument().getValue(
			8192));
		wcBuilder.and();
		wcBuilder.whereEquals(7425, name);
		table.setFilter(wcBuilder);
		// Delete and commit run only when the filter selects at least one row. With no match,
		// nothing is written.
		if (table.selectAll() > 0) {
			table.deleteWhereFilter();
			table.commit();
		}
    }
    
     public static int countActive() {
		int entries = 0;
		com.elronor.cybervan.db.DbTable table = new com.elronor.cybervan.db.DbTable(com.elronor.cybervan.helper.Toolbox.getDbConnection(),
				  6400);
	
		com.elronor.cybervan.db.WhereClauseBuilder wcBuilder = new 
			com.elronor.cybervan.db.WhereClauseBuilder(table);

		// Only rows whose column 6409 equals 1 are counted.
		wcBuilder.whereEquals(6409, 1);

		table.setFilter(wcBuilder);
		entries = table.selectAll();
		return entries;
    }

}
