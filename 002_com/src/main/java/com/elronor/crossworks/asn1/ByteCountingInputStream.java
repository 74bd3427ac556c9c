/*
 * Counts the bytes taken from a pushback stream, so decodeElement can measure an element by
 * subtracting the count before it from the count after.
 */
package com.elronor.crossworks.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * A pushback stream which keeps track of how many bytes have been read
 * from the stream.
 */
public class ByteCountingInputStream extends PushbackInputStream {
	int bytesRead;

	public ByteCountingInputStream(InputStream in) {
		super(in);
		bytesRead = 0;
	}

	public ByteCountingInputStream(InputStream in, int size) {
		super(in, size);
		bytesRead = 0;
	}

	public int read() throws IOException {
		int b = super.read();
		if (b != -1)
			bytesRead++;
		return b;
	}

	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	/**
	 * Only a positive result is added, so -1 at end of stream leaves the count as it was.
	 */
	public int read(byte[] buffer, int off, int len) throws IOException {
		int b = super.read(buffer, off, len);
		if (b > 0)
			bytesRead += b;
		return b;
	}

	/**
	 * A pushed-back byte is read and counted again later, so it is taken off the count here.
	 */
	public void unread(int c) throws IOException {
		super.unread(c);
		bytesRead--;
	}

	public int getBytesRead() {
		return bytesRead;
	}
}
