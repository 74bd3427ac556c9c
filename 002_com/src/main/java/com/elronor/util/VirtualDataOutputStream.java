package com.elronor.util;

import java.io.IOException;
import java.io.OutputStream;

/**
* A simple output stream that writes data directly to a VirtualData.
*
*/
public class VirtualDataOutputStream extends OutputStream {

    /**
    * The buffer where data is stored.
    */
    protected VirtualData buf;


    /**
    * Creates a new VirtualDataOutputStream with the default settings of
    * VirtualData.
    */
    public VirtualDataOutputStream() {
        // Sizes and growth come from VirtualData's no-arg constructor.
        buf = new VirtualData();
    }

    /**
    * Creates a new VirtualDataOutputStream with a given starting size
    * @param size The starting size
    */
    public VirtualDataOutputStream(int size) {
        buf = new VirtualData( size );
    }

    /**
    * Creates a new output stream with a given VirtualData
    */
    public VirtualDataOutputStream(VirtualData vData) {
        // The given VirtualData is wrapped, not copied, so bytes written here can be seen through
        // the caller's reference.
        buf = vData;
    }


    /**
    * Creates a new VirtualDataOutputStream with a given starting size, increment,
    * and maximum size parameters.  These are passed on directly to the underlying VirtualData.
    * @param size The starting size for the underlying VirtualData
    * @param increment The number of bytes by which to increase the underlying
    *        VirtualData's buffer size.
    * @param maxSize The maximum size of the underlying VirtualData's buffer.
    */
    public VirtualDataOutputStream(int size, int increment, int maxSize) {
        buf = new VirtualData( size, increment, maxSize );
    }


    /**
    * Writes the specified byte to the underlying VirtualData
    *
    * @param b An int (byte) value to be written to the stream.
    */
    public synchronized void write(int b) throws IOException {
        // There is no buffering in this class; each byte goes straight to the VirtualData.
        buf.write(b);
    }

    /**
    * Writes len bytes from the specified byte array to the underlying VirtualData
    *
    * @param b A byte array to be written into the stream.
    * @param off The start offset of the array
    * @param len The number of bytes to write
    */
    public synchronized void write(byte b[], int off, int len) throws IOException {
        buf.write(b,off,len);
    }

    /**
    * Writes the contents of this stream to the given
    * OutputStream.
    *
    * @param out The stream to which the contents of this stream
    * will be written.
    *
    * @exception IOException If an error occurs while writing to
    * the given output stream.
    */
    public synchronized void writeTo(OutputStream out) throws IOException {
        buf.writeTo(out);
    }

    /**
    * Reset the underlying VirtualData.
    */
    public synchronized void reset() {
        // Delegates entirely to VirtualData.reset(); this stream keeps no state of its own.
        buf.reset();
    }

    /**
    * Gets the size of the underlying VirtualData.
    *
    * @return An int representing the size of the underlying VirtualData.
    */
    public int size() {
        return this.buf.length();
    }

    public void close() throws IOException {
        // Close delegates to closeOverflow() on the wrapped data and, unlike the write methods, is
        // not synchronized.
        this.buf.closeOverflow();
    }
}
