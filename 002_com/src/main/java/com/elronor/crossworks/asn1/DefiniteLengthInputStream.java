package com.elronor.crossworks.asn1;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream limited to a fixed number of bytes of its parent.
 */
public class DefiniteLengthInputStream extends Asn1InputStream {
    
    /**
     * remaining bytes that can be read
     */
    protected int remaining;

    /**
     * Creates a new stream of the specified length
     * @param in the parent stream
     * @param length length of the substream
     */
    DefiniteLengthInputStream(InputStream in, int length){
        // This stream has its own pushback buffer and byte count over the parent, and the count
        // starts at zero.
        super(in);
        remaining = length;
        // Indefinite lengths belong to IndefiniteLengthInputStream, which createSubStream chooses
        // for them.
        if (remaining == Asn1Tag.UNKNOWN_LENGTH) {
            throw new IllegalArgumentException("Invalid length: " + length);
        }
    }

    /**
     * Returns the number of bytes remaining to be read as needed
     * <P>
     * @return the number of bytes remaining to be read
     * @exception IOException
     */
    public int available() throws IOException {
        if (remaining < 0)
            return Asn1Tag.UNKNOWN_LENGTH;
        return remaining;
    }
    
    /**
     * Pushes the integer value c back upon the stream. It will be returned
     * on the next read() call.
     * <P>
     * @param c the value to be pushed back into the stream
     * @exception IOException
     */
    public void unread(int c) throws IOException {
        // Pushed-back bytes become readable again, so the limit grows by the same amount to stay
        // exact.
        super.unread(c);
        if (remaining >= 0)
            remaining++;
    }

    /**
     * Pushes a sequence of characters back on the stream. The characters are
     * returned from starting at offset off, len length characters will be pushed
     * back onto the stream.
     * @param buffer the characters to be pushed back onto the stream for 
     * future reading
     * @param off the offset from which to start pushing characters to
     * the stream
     * @param len the number of characters to be pushed back onto the stream.
     * @exception IOException
     */
    public void unread(byte[] buffer, int off, int len) throws IOException {
        super.unread(buffer, off, len);
        if (remaining >= 0)
            remaining += len;
    }

    /**
     * Returns the next byte of input decrementing the remaining count
     * <P>
     * @return the next byte in the stream, -1 if no bytes left.
     * @exception IOException
     */
    public int read() throws IOException {
        if (remaining > 0) {
            remaining--;
            return super.read();
        }
        // UNKNOWN_LENGTH is -1, so an exhausted substream looks like end of stream to callers and
        // to readRawTag.
        return Asn1Tag.UNKNOWN_LENGTH;
    }

    /**
     * Returns buffered input decrementing the remaining count
     * <P>
     * Calls super.read(buffer, off, min(len, remaining))
     * @param buffer the buffer in which to hold the read bytes
     * @param off the offset from which to read the bytes
     * @param len the length of the bytes read into the buffer
     * @return the number of bytes read, -1 if no bytes left
     * @exception IOException if the parent stream ends - EOFException
     */
    public int read(byte[] buffer, int off, int len) throws IOException {
        if (remaining > 0) {
            // The request is capped at remaining so the read never passes the element; a parent
            // that ends early raises EOFException instead of returning -1.
            int length = super.read(buffer, off, Math.min(len, remaining));
                if(length < 0)
                    throw new EOFException();
            remaining -= length;
            return length;
        }
        return Asn1Tag.UNKNOWN_LENGTH;
    }

    /**
     * Skips the requested number of bytes in the stream without reading them.
     * <P>
     * Bytes are removed from the stream and discarded.
     * @param n the number of bytes to skip disregarding them
     * @return the number of bytes skipped in the stream
     * @exception IOException
     */
    public long skip(long n) throws IOException {
        if (remaining > 0) {
            // The skip goes no further than the element's remaining bytes.
            long skip = super.skip(Math.min(n, (long) remaining));
            remaining -= (int) skip;
            return skip;
        }
        return Asn1Tag.UNKNOWN_LENGTH;
    }

}
