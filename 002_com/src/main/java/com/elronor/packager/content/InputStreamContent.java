package com.elronor.packager.content;

import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Content from an input stream.
 *
 */
public class InputStreamContent extends RawContent {

	/**
	 * The input stream.
	 */
	protected InputStream inputStream;

	/**
	 * Create new instance from a byte array.
	 *
	 * @param	byteArray	The byte array.
	 */
	public InputStreamContent(byte[] byteArray) {
		this(new ByteArrayInputStream(byteArray));
	}

	/**
	 * Create new instance from virtual data.
	 *
	 * @param	virtualData	The virtual data.
	 */
	public InputStreamContent(VirtualData virtualData) {
		this(new VirtualDataInputStream(virtualData));
	}

	/**
	 * Create new instance from input stream.
	 *
	 * @param	inputStream	The input stream.
	 */
	public InputStreamContent(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/**
	 * Get a raw input stream on the data.
	 *
	 * @return	Returns an input stream on the raw data.
	 */
	public InputStream getRawInputStream() {
		// The same stream is returned on every call, so the content reads only once. A later call
		// continues from the current position, and close() closes the caller's stream.
		return inputStream;
	}
}
