package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.StringList;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Per-table metadata keyed by column name: column sizes, display and stored value lists, and
 * validators. The ByColumn forms convert the int through Toolbox.getColumnName first, so both
 * forms reach the same entry. Every public method synchronizes on the instance.
 */
public class MetaSettings extends MetaStore implements DataListener {
	// The values, lists and validators are kept in the MetaStore maps, so a MetaSettings can be
	// handed wherever a MetaStore is read.

	// for getting information about the last error
	private String lastError = "";

	/**
	 * Method to get an integer, indexed by String
	 * @param key The key to look up
	 */
	public synchronized int getInt (String key) {
		return intValues.getValue (key);
	}
	
	/**
	 * Method to get an integer, indexed by integer column
	 * @param column The integer representating the column
	 */
	public synchronized int getIntByColumn (int column) {
		return intValues.getValue (Toolbox.getColumnName (column));
	}
	
	/**
	 * @param key = the column name
	 * @param first = an integer to set associated with the key
	 * @param second = an integer to set associated with the key
	 */
	public synchronized void setIntPair (String key, int first, int second) {
		pairValues.setPair (key, first, second);
	}


	/**
	 * @param column = the column name
	 * @param first = an integer to set associated with the column
	 * @param second = an integer to set associated with the column
	 */
	public synchronized void setIntPairByColumn (int column, int first, int second) {
		pairValues.setPair (Toolbox.getColumnName (column), first, second);
	}


	/**
	 * @param key = the column name
	 * @return the first integer associated with the key
	 */
	public synchronized  int getPairFirst (String key) {
		return pairValues.getFirst (key);
	}


	/**
	 * @param column = the column
	 * @return the first integer associated with the column
	 */
	public synchronized  int getPairFirstByColumn (int column) {
		return pairValues.getFirst (Toolbox.getColumnName (column));
	}


	/**
	 * @param key = the column name
	 * @return the second integer associated with the key
	 */
	public synchronized  int getPairSecond (String key) {
		return pairValues.getSecond (key);
	}


	/**
	 * @param column = the column
	 * @return the second integer associated with the column
	 */
	public synchronized  int getPairSecondByColumn (int column) {
		return pairValues.getSecond (Toolbox.getColumnName (column));
	}

	/**
	 * Method to set a string, indexed by String
	 * @param key The key on which to set the value
	 * @param value The value to set
	 */
	public synchronized void setString (String key, String value) {
		stringValues.setValue (key, value);
	}

	/**
	 * Method to set a string, indexed by an int representing the column
	 * @param column The integer representating the column
	 * @param value the value to set
	 */
	public synchronized void setStringByColumn (int column, String value) {
		stringValues.setValue (Toolbox.getColumnName (column), value);
	}

	/**
	 * Method to get a string, indexed by String
	 * @param key The key on which to retrieve
	 * the value
	 * @return The value of the string at the given
	 * key
	 */
	public synchronized String getString (String key) {
		return stringValues.getValue (key);
	}

	/**
	 * Method to get a string, indexed by an integer representating the
	 * the column
	 * @param column The integer representating the column
	 * @return the value of the column (indexed by integer)
	 */	
		
	public synchronized String getStringByColumn (int column) {
		return stringValues.getValue (Toolbox.getColumnName (column)); 
	}

	/**
	 * Method to set a value-list object, indexed by String
	 * @param key The key of the value-list to be set
	 * @param list The list object to set onto the passed key
	 */
	public synchronized void setValueList (String key, StringList list) {
		// A null list is ignored and any list already set for the key stays.
		if (list != null) {
			displayValues.setList (key, list);
		}
	}

	/**
	 * Convenience routine to set a list based on a Java-land column rep,
	 * i.e. an integer
	 * @param column The java-land integer column
	 * @param list The list to be set onto this key
	 */
	public synchronized void setValueListByColumn (int column, StringList list) {
		if (list != null) {
			displayValues.setList (Toolbox.getColumnName (column), list);
		}
	}
		
	/**
	 * Method to set a values object, indexed by String
	 * @param key The key of the value-items object to be set
	 * @param items The list of values object to set onto the passed key
	 */
	public synchronized void setListValues (String key, StringList items) {
		if (items != null) {
			storedValues.setList (key, items);
		}
	}

	/**
	 * Convenience routine to set a list based on a Java-land column rep,
	 * i.e. an integer
	 * @param column The java-land integer column
	 * @param items The values object to be set onto this key
	 */
	public synchronized void setListValuesByColumn (int column, StringList items) {
		if (items != null) {
			storedValues.setList (Toolbox.getColumnName (column), items);
		}
	}

	/**
	 * Method to set two item lists onto two like-named items
	 * @param key The key on which to set the lists
	 * @param valueList The display list to be set
	 * @param itemList The values list to be set
	 */
	public synchronized void setLists (String key, StringList valueList, StringList itemList) {
		// Both lists must be non-null; if either is null, neither is stored, so the pair never
		// gets out of step.
		if ((valueList != null) && (itemList != null)) {
			displayValues.setList (key, valueList);
			storedValues.setList (key, itemList); 
		}
	}

	/**
	 * Convenience method to set two item lists onto two like-named items using
	 * a Java-land column notation (eg. an integer)
	 * @param column The Java-land column notation (e.g., an integer)
	 * @param valueList The list to be displayed onto this column
	 * @param itemList The value list to set onto this column
	 */
	public synchronized void setListsByColumn (int column, StringList valueList, StringList itemList) {
		if ((valueList != null) && (itemList != null)) {
			displayValues.setList (Toolbox.getColumnName (column), valueList);
			storedValues.setList (Toolbox.getColumnName (column), itemList); 
		}
	}

	/**
	 * @param foo The string key on which to retrieve the @return object
	 * @return The display value list set onto this key object ('foo')
	 */
	public synchronized StringList getValueList (String foo) {
		// A missing key yields an empty StringList rather than null.
		return asStringList (displayValues.getList (foo));		
	}

	/**
	 * Convenience routine to retrieve the display value list using a non-String
	 * notation, such as the integer representation for a column
	 * @param column The column notation in Java-land (eg. an integer)
	 * @return The display value list set onto this column
	 */
	public synchronized StringList getValueListByColumn (int column) {
		return asStringList (displayValues.getList (Toolbox.getColumnName (column)));		
	}

	/**
	 * @param foo = The key on which to retrieve the values list
	 * @return The list of values that is set onto the passed key, 'foo'
	 */
	public synchronized StringList getListValues (String foo) {
		return asStringList (storedValues.getList (foo));		
	}

	/**
	 * Convenience method to retrieve a list of values set onto a column-object,
	 * using Java-land notation (eg. integer) representations
	 * @param column The Java-land notation representing a column (eg. integer)
	 * @return The values list that is set onto the passed column
	 */
	public synchronized StringList getListValuesByColumn (int column) {
		return asStringList (storedValues.getList (Toolbox.getColumnName (column)));		
	}

	/**
	 * Method to get the display value for a given stored value at a given key
	 * @param key The key on which the lists are set
	 * @param value The stored value to look up
	 * @return The display value, or the value itself if it has none
	 */
	public synchronized String getDisplayValue (String key, Object value) {
		// Null maps to "" rather than null.
		if (value == null) {
			return "";
		} else {
			StringList valueList = asStringList (displayValues.getList (key));
			StringList itemList = asStringList (storedValues.getList (key));
			// The first match of the value's text decides the index. With display "Hours","Days"
			// and stored "1","2", value "2" gives "Days". An unknown key has empty lists, so the
			// value comes back as text.
			int ix = itemList.indexOf (value.toString ());
			if (ix == -1) {
				// returning a value that isn't in the list
				return value.toString ();
			} else if (valueList.size () < (ix + 1)) {
				return value.toString ();
			}
			return valueList.getStringAt (ix);
		}
	}

	/**
	 * Method to get the display value for a given stored value, indexed by a column.
	 * Used convenience-wise with Java-land notation (eg. integer)
	 * @param column The Java-land notation (eg. integer) of the column
	 * @param value The stored value to look up
	 * @return The display value, or the value itself if it has none
	 */
	public synchronized String getDisplayValueByColumn (int column, Object value) {
		if (value == null) {
			return "";
		} else {
			String key = Toolbox.getColumnName (column);
			StringList valueList = asStringList (displayValues.getList (key));
			StringList itemList = asStringList (storedValues.getList (key));
			int ix = itemList.indexOf (value.toString ());
			if (ix == -1) {
				// returning a value that isn't in the list
				return value.toString ();
			} else if (valueList.size () < (ix + 1)) {
				return value.toString ();
			}
			return valueList.getStringAt (ix);
		}
	}

	/**
	 * Convenience method to map a display value to its stored value
	 * @param key The key on which the lists are set
	 * @param value The display value to map
	 * @return The stored value, or the value itself if it has none
	 */
	public synchronized String getMappedValue (String key, String value) {
		if (value == null) {
			return "";
		} else {
			// Reverse of getDisplayValue: with the lists above, "Days" maps back to "2"; unmatched
			// text comes back unchanged.
			Vector valueList = displayValues.getList (key);
			StringList itemList = asStringList (storedValues.getList (key));
			int ix = valueList.indexOf (value);
			if (ix == -1) {
				// returning a value that isn't in the list
				return value;
			} else if (itemList.size () < (ix + 1)) {
				return value;
			}
			return itemList.getStringAt (ix);
		}
	}

	/**
	 * Convenience method to map a display value to its stored value for a column
	 * @param column The Java-land notation (eg. integer) of the column
	 * @param value The display value to map
	 * @return The stored value, or the value itself if it has none
	 */
	public synchronized String getMappedValueByColumn (int column, String value) {
		if (value == null) {
			return "";
		} else {
			String key = Toolbox.getColumnName (column);
			Vector valueList = displayValues.getList (key);
			StringList itemList = asStringList (storedValues.getList (key));
			int ix = valueList.indexOf (value);
			if (ix == -1) {
				// returning a value that isn't in the list
				return value;
			} else if (itemList.size () < (ix + 1)) {
				return value;
			}
			return itemList.getStringAt (ix);
		}
	}

	
	/**
	 * @param key The key on which to set a validator.
	 * @param validator The validator object to associate to this key.
	 */
	public synchronized void setValidator (String key, Validator validator) {
		// A later call replaces the validator for the same key; a null key or validator makes the
		// Hashtable throw.
		validators.put (key, validator);
	}


	/**
	 * @param column The Java-land notation (eg. integer) of the column
	 * on which to set the validator.
	 * @param validator The validator object to associate to the passed column
	 */
	public synchronized void setValidatorByColumn (int column, Validator validator) {
		validators.put (Toolbox.getColumnName (column), validator);
	}

	/**
	 * @param column The Java-land notation (eg. integer) of the column
	 * @return The validator object for this column
	 */
	public synchronized Validator getValidatorByColumn (int column) {
		return (Validator)validators.get (Toolbox.getColumnName (column));
	}

	/**
	 * @param key The key on which to remove the validator object from this
	 * object.
	 */
	public synchronized void removeValidator (String key) {
		validators.remove (key);
	}

	/**
	 * @param column The Java-land 'column' notion (eg. integer) of the object
	 * on which to delete the validator
	 */
	public synchronized void removeValidatorByColumn (int column) {
		validators.remove (Toolbox.getColumnName (column));
	}

	/**
	 * @param key The key on which to check whether this object is valid
	 * @param value The value that must be used to check whether this
	 * object is valid
	 * @return true if the object is valid, false otherwise
	 */
	public synchronized boolean isValid (String key, Object value) {
		// A key with no validator always passes. lastError changes only on failure, so after a
		// pass it still holds the previous message.
		boolean valid = true;
		Validator val = (Validator)validators.get (key);
		if (val != null) {
			if (!val.isValid (value)) {
				valid = false;
				lastError = val.getErrorMessage ();
			}
		}
		return valid;
	}
								
								
					

	/**
	 * Convenience routine to check whether an object can be set based on a
	 * column definition (defined using Java-land notation (eg. integer))
	 * @param column The definition of the column to check.
	 * @param value The value to check
	 * @return true if the value can be set on this column, false otherwise
	 *
	 */
	public synchronized boolean isValidByColumn (int column, Object value) {
		String key = Toolbox.getColumnName (column);
		boolean valid = true;
    
		Validator val = (Validator)validators.get (key);
		if (val != null) {
			if (!val.isValid (value)) {
				valid = false;
				lastError = val.getErrorMessage ();
			}
		}
		return valid;
	}
	/**
	 * Convenience routine to check whether an object can be set based on a
	 * column definition (defined using Java-land notation (eg. integer))
	 * @param cols Not used.
	 * @param column The definition of the column to check.
	 * @param value The value to check
	 * @return true if the value can be set on this column, false otherwise
	 *
	 */
	public synchronized boolean isValidForColumn (String cols, int column, Object value) {
		// cols is ignored; this behaves exactly like isValidByColumn.
		String key = Toolbox.getColumnName (column);
		boolean valid = true;
    
		Validator val = (Validator)validators.get (key);
		if (val != null) {
			if (!val.isValid (value)) {
				valid = false;
				lastError = val.getErrorMessage ();
			}
		}
		return valid;
	}

	/**
	 * Stores each column's size under its column name, so after loading getInt(name) returns that
	 * column's size.
	 */
	public synchronized void loadFromRecord (DbTable dbRecord) {
		for (int i=0; i < dbRecord.getColumnCount (); i++) {
			setInt (dbRecord.getColumnName (i), dbRecord.getColumnSize (i));
		}
	}				
	
	/**
	 * Returns the value the last error encountered when validating metadata for a particular
	 * column
	 */
	public synchronized String getLastError () {
		// Never returns null; it is "" until a validation first fails.
		if (lastError == null) {
			lastError = "";
		}
		return lastError;
	}

	/**
	 * The list kept for a key as a StringList; a key with no list gives an empty one.
	 */
	private static StringList asStringList (Vector list) {
		if (list instanceof StringList) {
			return (StringList)list;
		}
		StringList copy = new StringList ();
		copy.addAll (list);
		return copy;
	}

	/**
	 * Int values are set only through loadFromRecord.
	 */
	private synchronized void setInt (String key, int value) {
		intValues.setValue (key, value);
	}
}
