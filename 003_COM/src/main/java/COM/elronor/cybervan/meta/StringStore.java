/*
 * Maps string keys to string values in a Hashtable; putString replaces earlier values, rejects
 * null keys or values with NullPointerException, and absent keys look like stored empty strings.
 */
package com.elronor.cybervan.meta;

import java.util.Hashtable;

class StringStore {
	public StringStore() {
	}

	public String getString(String sKey) {
		Object obj = values.get(sKey);
		if (obj == null) {
			// Missing keys read as an empty string.
			return "";
		}

		return (String) obj;
	}

	private Hashtable values = new Hashtable();

	public void putString(String sKey, String sValue) {
		values.put(sKey, sValue);
	}

}
