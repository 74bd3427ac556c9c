package com.elronor.packager.content;

import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.IOException;
import java.io.InputStream;

public class VirtualDataContent extends RawContent {

	/**
	 * Virtual data contents.
	 */
	protected VirtualData virtualData;

	/**
	 * Create an instance from a byte array.
	 *
	 * @param	byteArray	Byte array to construct new virtual data from.
	 */
	public VirtualDataContent(byte[] byteArray) {
		this(new VirtualData(byteArray));
	}

	/**
	 * Create a new instance from virtual data.
	 * 
	 * @param	virtualData	Virtual data to create the raw content instance
	 *						with.
	 */
	public VirtualDataContent(VirtualData virtualData) {
		this.virtualData = virtualData;
	}

	/**
	 * Create a new instance from an input stream.
	 *
	 * @param	inputStream		Raw input stream to create this from.
	 * 
	 * @exception	IOException	Thrown if unable to read from the input stream.
	 */
	public VirtualDataContent(InputStream inputStream) throws IOException {
		// The delegating constructor call must come first, so an empty VirtualData is created and
		// then filled. The input stream is not closed here.
		this(new VirtualData());
		virtualData.readFrom(inputStream);
	}

	/**
	 * Get a input stream on the data.
	 *
	 * @return	Returns an input stream on the underlying virtual data.
	 */
	public InputStream getRawInputStream() {
		// A new stream is made on each call over the same data, so the content can be read
		// repeatedly.
		return new VirtualDataInputStream(virtualData);
	}
	
}
