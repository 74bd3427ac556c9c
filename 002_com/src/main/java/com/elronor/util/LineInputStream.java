package com.elronor.util;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * This class provides a enhancement to BufferedInputStream in that it can
 * read individual "lines" from a data stream.
 */
public class LineInputStream extends BufferedInputStream {

    /**
     * The maximum size of the buffer.
     */
    private int maxSize;

    /**
     * The last character read from the stream.
     */
    private byte[] lastChar = null;

    /**
     * The carriage return byte.
     */
    private final static byte CR = (byte) '\r';

    /**
     * The line terminator to look for when reading a line.
     */
    private final static byte LF = (byte) '\n';


    /**
     * Create a new LineInputStream using the specified InputStream.
     */
    public LineInputStream(InputStream in, int maxSize) {
        super(in, maxSize);
        this.maxSize = maxSize;
    }


    /**
     * Read a line from the stream.
     */
    public String readLine() {
        return readLine(new byte[maxSize], new int[1]);
    }


    /**
     * Read a line from the stream.
     */
    public String readLine(byte[] buf, int[] bytesRead) {
        boolean found = false;
        int c = 0;

        bytesRead[0] = 0;

        try {
            if (lastChar == null) {
                lastChar = new byte[1];
                c = read(lastChar);
            }

            while (c != -1 && !found && bytesRead[0] < (maxSize - 1)) {
                if (lastChar[0] == LF) {
                    found = true;
                }
                buf[bytesRead[0]++] = lastChar[0];
                c = read(lastChar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastChar = null;
            bytesRead[0] = 0;
            return null;
        }

        if (c == -1) {
            lastChar = null;
            if (bytesRead[0] == 0) {
                return null;
            }
        }

        try {
            return new String(buf, 0, bytesRead[0],
                              CharacterConvert.getEncodingName());
        } catch (Exception e) {
        }

        return new String(buf, 0, bytesRead[0]);
    }
}
