package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.StringList;

import java.util.Hashtable;

/**
 * This class exists to provide a mapping of Strings to lists of Strings.
 */
class StringListMap
{
	private Hashtable entries = new Hashtable ();

	/**
	 * Constructs a new/empty StringListMap.
	 */
	public StringListMap ()
	{
	}

	/**
	 * Adds a String-list mapping to this map.
	 * @param key The String identifying the list.
	 * @param value The new list.
	 */
	public void put (String key, StringList value)
	{
		entries.put (key, value);
	}

	/**
	 * Returns the list mapped to a String, or (if no list is
	 * mapped to the String), an empty StringList.
	 * @param key The String identifying the list.
	 * @return The StringList mapped to the String.
	 */
	public StringList get (String key)
	{
		Object o = entries.get (key);

		if (o == null) {
			// The fresh list for a missing key is not stored, so elements added to it directly are
			// lost; add() puts it back.
			return new StringList ();
		} else {
			return (StringList) o;
		}
	}

	/**
	 * Adds an item to a list, creating the list if none is mapped yet.
	 * @param listKey The String identifying the list.
	 * @param item The item to add to this list.
	 */
	public void add (String listKey, String item)
	{
		StringList list = get (listKey);
		list.addElement (item);
		// Needed when get() returned a new list; for an existing list this stores the same object
		// again.
		entries.put (listKey, list);
	}

}
