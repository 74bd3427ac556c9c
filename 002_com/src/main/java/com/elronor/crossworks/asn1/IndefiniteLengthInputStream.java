package com.elronor.crossworks.asn1;

import java.io.IOException;

/**
 * Stream over indefinite-length contents, which end at a pair
 * of zero octets.
 */
public class IndefiniteLengthInputStream extends Asn1InputStream {
	/**
	 * Creates a new stream of indefinite length
	 * from the given parent
	 * @param parent the parent stream
	 */
	IndefiniteLengthInputStream(Asn1InputStream parent) {
		super(parent);
	}
	
	/**
	 * Returns -1 simply because we do not now how many bytes are 
	 * available
	 * @return -1
	 * @exception IOException
	 */
	public int available() throws IOException {
		// The end is known only when the end-of-contents pair is reached.
		return Asn1Tag.UNKNOWN_LENGTH;		
	}
	
	/**
	 * Overriden to check that the second byte is 0 when
	 * we encounter a 0 on the first.
	 * @exception IOException
	 */
	public void close() throws IOException {
		// A non-zero octet means the contents are not finished, so it is pushed back and the
		// stream stays open.
		int b = read();
		if (b > 0) {
			unread(b);
			return;
		}
		// A zero octet must be followed by a second zero; a read of -1 falls through to closing
		// the parent.
		if (b == 0 && read() != 0) {
			throw new IOException("Indefinite length: second byte not 0!");
		}
		// end of contents or end of stream: close the parent stream
		in.close();
	}	
	
	/**
	 * Reads the raw tag and closes this stream once the end is reached
	 * @param ahead the look ahead
	 * @return the current tag
	 * @exception IOException
	 */
	protected int readRawTag(boolean ahead) throws IOException {
		// Once end of stream has been seen, close checks the ending and closes the parent.
		int tag = super.readRawTag(ahead);
		if (eof) {		
			close();
		}
		return tag;
	}
}
