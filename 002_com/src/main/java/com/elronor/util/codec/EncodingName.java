package com.elronor.util.codec;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Maps the IANA charset name that a mail header names to the name of the Java encoding.
 */
public abstract class EncodingName
{
    /**
     * @exception UnsupportedEncodingException if Java has no such encoding
     */
    public static String toJava(String ianaName) throws UnsupportedEncodingException
    {
        try {
            return Charset.forName(ianaName).name();
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(ianaName);
        }
    }
}
