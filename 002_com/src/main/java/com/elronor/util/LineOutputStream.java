package com.elronor.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class provides an enhancement to FilterOutputStream in that it
 * can write "lines" to a data stream.
 */
public class LineOutputStream extends FilterOutputStream {

    /**
     * The sequence of bytes that indicate the end of one line in the stream.
     */
    private static byte[] newline = new byte[2];

    static {
        newline[0] = '\r';
        newline[1] = '\n';
    }


    /**
     * Create a new LineOutputStream using the specified OutputStream.
     */
    public LineOutputStream(OutputStream out) {
        super(out);
    }


    /**
     * Write a line to the stream.
     */
    public void writeln(String s)
                 throws IOException {
        try {
            byte[] buf = getBytes(s);
            out.write(buf);
            out.write(newline);
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }


    /**
     * Write a line to the stream.
     */
    public void writeln()
                 throws IOException {
        try {
            out.write(newline);
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }


    /**
     * Get a string of bytes representing the characters in the specified
     * String.
     */
    private byte[] getBytes(String s) {
        char[] c = s.toCharArray();
        int len = c.length;
        byte[] b = new byte[len];

        for (int i = 0; i < len; i++) {
            b[i] = (byte) c[i];
        }

        return b;
    }
}
