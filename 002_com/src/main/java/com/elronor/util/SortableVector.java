package com.elronor.util;

import java.util.Vector;

/**
 A sortable version of Vector.  Sorts by the string element in the sort column. 
 @see Sortable
 */
public class SortableVector extends Vector implements Sortable
 {
	int _sortCol;

	public SortableVector(int sortCol) {
		_sortCol = sortCol;
	}

	public long getSortValue() {
		// The sort column must hold a String of decimal digits. Anything else throws
		// ClassCastException or NumberFormatException.
		return Long.parseLong((String) elementAt(_sortCol));
	}

	public String getSortValueAsString() {
		return (String) elementAt(_sortCol);
	}
}
