package com.elronor.packager.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File based content.
 *
 */
public class FileContent extends RawContent {

	/**
	 * Every getRawInputStream call opens a new stream on this file, so the content can be read
	 * repeatedly.
	 */
	protected File file;

	/**
	 * Create new instance.
	 *
	 * @param	file	File implementation.
	 */
	public FileContent(File file) {
		this.file = file;
	}

	public FileContent(String fileName) {
		this(new File(fileName));
	}

	/**
	 * Get the file.
	 *
	 * @return	Returns the file.
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Get the file name.
	 *
	 * @return	Returns the name of the file.
	 */
	public String getFileName() {
		// getName returns only the last path segment, not the full path.
		return file.getName();
	}

	/**
	 * Get a input stream on the content.
	 *
	 * @return	Returns an input stream on the underlying content
	 *			of the RawContent instance.
	 *
	 * @exception IOException	Thrown if exceptions occur getting the input stream.
	 */
	public InputStream getRawInputStream() throws IOException {
		return new FileInputStream(file);
	}
}
