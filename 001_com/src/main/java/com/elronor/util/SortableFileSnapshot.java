package com.elronor.util;

import java.io.File;

/** A 'snapshot' of the essential data for a file */
public class SortableFileSnapshot implements Sortable {
	/** Constructor */
	public SortableFileSnapshot(final File file) {
		_file = file;
		_lastModifiedTime = file.lastModified();
		_length = file.length();
	}

	/** Return the default value for sorting this object */
	public long getSortValue() {
		return _lastModifiedTime;
	}

	/** Return a string form of the number */
	public String getSortValueAsString() {
		return Long.toString(_lastModifiedTime);
	}

	/** java.io.File::getPath() */
	public String getPath() {
		return _file.getPath();
	}

	/** java.io.File::lastModified() */
	public long lastModified() {
		return _lastModifiedTime;
	}

	/** java.io.File.length() */
	public long length() {
		return _length;
	}

	private File _file;
	private long _lastModifiedTime;
	private long _length;
}
