package com.elronor.util;

import java.io.File;

/**
 A Sortable version of File.  Sorts by last modification date. 
 @see Sortable
 */
public class SortableFile extends File implements Sortable
 {

	/**
	 * @see File#File(String)
	 */
	public SortableFile(String sPath) {
		super(sPath);
	}

	/**
	 * @see File#File(String, String)
	 */
	public SortableFile(String sDir, String sPath) {
		super(sDir, sPath);
	}

	/**
	 * @see Sortable#getSortValue()
	 */
	public long getSortValue() {
		// File.lastModified returns 0 for a missing or unreadable file, so such files sort as
		// oldest. The value is re-read on every call.
		return lastModified();
	}

	public String getSortValueAsString() {
		return Long.toString(lastModified());
	}
}
