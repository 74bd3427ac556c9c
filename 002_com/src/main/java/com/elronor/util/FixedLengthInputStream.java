package com.elronor.util;

import java.io.IOException;
import java.io.InputStream;

public class FixedLengthInputStream extends InputStream {
    private long _length = 0;
    private long _bytesRead = 0;
    private InputStream _source = null;

    /**
     * Create a new FixedLengthInputStream
     *
     * @param src The local InputStream to read the data (Note, you must make
     *      sure that this is not an InputStream that performs the Content-Length
     *      reading so that we do not end up stacking InputStreams looking
     *      for the same content length)
     * @param length The size of the data to read.
     */
    public FixedLengthInputStream(InputStream src, long length) {
        _source = src;
        _length = length;
    }

    public int available() throws IOException {
        return (int) Math.min(_source.available(), _length - _bytesRead);
    }

    public void close() throws IOException {
        _source.close();
    }

    public void mark(int limit) {
        _source.mark(limit);
    }

    public boolean markSupported() {
        return false;
    }

    public int read() throws IOException {
        int bytesRead = -1;

        if (_bytesRead < _length) {
            bytesRead = _source.read();

            // count the number of bytesRead
            _bytesRead += 1;
        }

        return bytesRead;
    }

    public int read(byte[] b) throws IOException {
        int bytesRead = -1;
        int len = 0;

        if (_bytesRead < _length) {
            if (b.length <= _length - _bytesRead) {
                len = b.length;
            } else {
                len = (int) (_length - _bytesRead);
            }

            bytesRead = _source.read(b, 0, len);

            // count the number of bytesRead
            _bytesRead += bytesRead;
        }

        return bytesRead;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int bytesRead = -1;

        if (_bytesRead < _length) {
            // never read past the fixed length
            if (len > _length - _bytesRead) {
                len = (int) (_length - _bytesRead);
            }

            bytesRead = _source.read(b, off, len);

            // count the number of bytesRead
            _bytesRead += bytesRead;
        }

        return bytesRead;
    }

    /**
     * Not supported.
     */
    public void reset() throws IOException {
        throw new IOException("Not supported.");
    }

    public long skip(long n) throws IOException {
        long skipped = 0;

        if (_bytesRead < _length) {
            // never skip past the fixed length
            if (n > _length - _bytesRead) {
                n = _length - _bytesRead;
            }

            skipped = _source.skip(n);

            // count the number of bytes skipped
            _bytesRead += skipped;
        }

        return skipped;
    }

}
