package com.elronor.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;

/**
 * A DeflaterInputStream is used to transparently deflate the uncompressed data
 * read from the underlying input stream.
 */
public class DeflaterInputStream extends FilterInputStream {

    /**
     * Compressor for this stream.
     */
    protected Deflater def;

    /**
     * Input buffer for reading uncompressed data.
     */
    protected byte[] buf;

    /**
     * Specifies wether or not end of file has been reached.
     */
    protected boolean reachedEOF = false;

    /**
     * Specifies wether or not the stream has been closed.
     */
    protected boolean closed = false;

    /**
     * Specifies wether or not the Deflater was created by this stream.
     */
    private boolean usesDefaultDeflater = false;


    /**
     * Creates a new input stream with the specified in. It will create a
     * Deflater with default parameters and a default buffer size.
     *
     * @param in
     */
    public DeflaterInputStream(InputStream in) {
        this(in, new Deflater());
        usesDefaultDeflater = true;
    }


    /**
     * Creates a new input stream with the specified in and the specified
     * deflater.
     *
     * @param in
     */
    public DeflaterInputStream(InputStream in, Deflater deflater) {
        this(in, deflater, 512);
    }


    /**
     * Creates a new input stream with the specified in, the specified
     * deflater, and the specified buffer size.
     *
     * @param in
     */
    public DeflaterInputStream(InputStream in, Deflater deflater,
                               int bufferSize) {
        super(in);
        if (in == null || deflater == null) {
            throw new IllegalArgumentException("null InputStream or Deflater");
        } else if (bufferSize <= 0) {
            throw new IllegalArgumentException("buffer size <= 0");
        }
        this.def = deflater;
        buf = new byte[bufferSize];
    }


    /**
     * Returns 0 once the end of the compressed data has been reached.
     * Otherwise, returns 1.
     *
     * @exception IOException
     */
    public int available()
                  throws IOException {
        ensureOpen();
        return reachedEOF ? 0 : 1;
    }


    /**
     * Closes the underlying input stream and marks this stream as closed.
     *
     * @exception IOException
     */
    public void close()
               throws IOException {
        in.close();
        if (usesDefaultDeflater) {
            def.end();
        }
        closed = true;
    }


    /**
     * Reads the next uncompressed byte of data and compresses it into the byte
     * that is returned. If the end of the stream has been reached, returns -1.
     *
     * @exception IOException
     */
    public int read()
             throws IOException {
        ensureOpen();
        byte[] b = new byte[1];
        return read(b, 0, 1) == -1? -1 : (b[0] & 0xFF);

    }


    /**
     * Reads up to len bytes of uncompressed data from the underlying input
     * stream into b starting at offset and compresses it into b. Returns the
     * number of bytes compressed into b, or -1 if end of file has been reached.
     *
     * @exception IOException
     */
    public int read(byte[] b, int off, int len)
             throws IOException {
        ensureOpen();

        if (len <= 0) {
            return 0;
        }

        int compressed;
        while ((compressed = def.deflate(b, off, len)) == 0) {
            if (def.finished()) {
                reachedEOF = true;
                return -1;
            } else if (def.needsInput()) {
                fill();
            }
        }
        return compressed;

    }


    /**
     * Checks to see if this stream has been closed.
     *
     * @exception IOException
     */
    protected void ensureOpen()
                       throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
    }


    /**
     * Gives the compressor more data to compress, or finishes it at the end
     * of the underlying stream.
     *
     * @exception IOException
     */
    protected void fill()
                 throws IOException {
        ensureOpen();
        int len = in.read(buf, 0, buf.length);
        if (len == -1) {
            def.finish();
        } else {
            def.setInput(buf, 0, len);
        }
    }
}
