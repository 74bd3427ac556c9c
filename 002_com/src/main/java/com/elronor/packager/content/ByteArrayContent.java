package com.elronor.packager.content;

import com.elronor.util.VirtualData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Content held in memory. The array is stored, not copied, so later changes to it show in the
 * content.
 */
public class ByteArrayContent extends RawContent {

	/**
	 * Byte array.
	 */
	protected byte[] byteArray;

	public ByteArrayContent(byte[] byteArray) {
		this.byteArray = byteArray;
	}

	public ByteArrayContent(String string) {
		// Encodes with the platform default charset; toString decodes the same way.
		this(string.getBytes());
	}

	/**
	 * Get the byte array.
	 *
	 * @return	Returns the byte array.
	 */
	public byte[] getByteArray() {
		return byteArray;
	}

	/**
	 * Get a raw input stream on the data.
	 *
	 * @return	Returns an input stream on the raw data.
	 */
	public InputStream getRawInputStream() {
		return new ByteArrayInputStream(byteArray);
	}

	/**
	 * Virtualize the data.
	 */
	public VirtualData getVirtualData() {
		return new VirtualData(getByteArray());
	}

	/**
	 * Read this instance from an input stream.
	 */
	protected void readFrom(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Add this content
		int current;
		// Reads one byte at a time until end of stream; the input stream is left open.
		while((current = is.read()) != -1) {
			baos.write(current);
		}
		byteArray = baos.toByteArray();
		baos.close();
	}

	public String toString() {
		return new String(byteArray);
	}
}
