/*
 * Maps string keys to int values in a Hashtable; putInt replaces any earlier value for a key, and
 * a null key makes either method throw NullPointerException.
 */
package com.elronor.cybervan.meta;

import java.util.Hashtable;

class IntStore {
	public IntStore() {
	}

	public int getInt(String sKey) {
		Object obj = values.get(sKey);
		if (obj == null) {
			// Missing keys read as 0.
			return 0;
		}

		return ((Integer) obj).intValue();
	}

	private Hashtable values = new Hashtable();

	public void putInt(String sKey, int nValue) {
		values.put(sKey, new Integer(nValue));
	}

}
