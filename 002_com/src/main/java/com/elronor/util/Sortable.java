package com.elronor.util;

/**
 Interface exposed to allow an object to be sorted.
 */
public interface Sortable
 {
	/** Returns a long value used as a sort key */
	long getSortValue();
	/**
	 * Returns the sort key as text. The implementations here return the same value getSortValue
	 * uses.
	 */
	public String getSortValueAsString();
}
