package com.elronor.packager.content;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class StringContent extends RawContent {

	/**
	 * The string.
	 */
	protected String string;

	/**
	 * Create new instance from byte array.
	 * 
	 * @param	byteArray	Byte array to make a string from.
	 */
	public StringContent(byte[] byteArray) {
		// Decodes with the platform default charset; getRawInputStream encodes the same way.
		this(new String(byteArray));
	}

	/**
	 * Create new instance from string.
	 *
	 * @param	string	Attachment data.
	 */
	public StringContent(String string) {
		this.string = string;
	}

	/**
	 * Get a raw input stream on the data.
	 *
	 * @return	Returns an input stream on the raw data.
	 */
	public InputStream getRawInputStream() {
		// A new stream is made on each call, so the string can be read repeatedly.
		return new ByteArrayInputStream(string.getBytes());
	}

	/**
	 * Get the string.
	 *
	 * @return	Returns the string.
	 */
	public String toString() {
		return string;
	}
}
