package com.elronor.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an EDI document one character at a time in ASCII, whether the document is ASCII (format
 * 0) or EBCDIC (format 1), and keeps the byte as it stood in the document, so the caller can copy
 * the original bytes while it parses. Block reads hand on the original bytes unchanged.
 */
public class CharacterFormatInputStream extends FilterInputStream {
    public static final int ASCII = 0;
    public static final int EBCDIC = 1;

    private int _format;
    private int _lastOriginal = -1;

    /**
     * @param in the document
     * @param format ASCII (0) or EBCDIC (1)
     */
    public CharacterFormatInputStream(InputStream in, int format) {
        super(in);
        _format = format;
    }

    /**
     * @return the next character in ASCII, or -1 at the end of the document
     */
    public int read() throws IOException {
        _lastOriginal = in.read();
        if (_lastOriginal == -1 || _format != EBCDIC) {
            return _lastOriginal;
        }
        return CharacterConvert.ebcdicToAscii(_lastOriginal);
    }

    /**
     * @return the byte that the last read() took from the document, as it stood there
     */
    public int readLastOriginal() {
        return _lastOriginal;
    }
}
