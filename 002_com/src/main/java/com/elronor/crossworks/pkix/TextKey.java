/*
 * Wraps a text string as a key. Equality compares the text with another TextKey's text, or
 * directly with any other object. toSecretKey wraps the bytes from getKeyBytes in a SecretKeySpec
 * with algorithm name "Raw", and subclasses override getKeyBytes to check or reshape the text
 * first.
 */
package com.elronor.crossworks.pkix;

import com.elronor.util.CharacterConvert;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class TextKey {
    protected String text;

    //-----------------------------------------
    // Constructor
    //-----------------------------------------

    public TextKey(String str) {
        text = str;
    }

    //-----------------------------------------
    // Public methods
    //-----------------------------------------

    public boolean equals(Object obj) {
        if (obj instanceof TextKey) {
            return text.equals(((TextKey) obj).text);
        }
        // A non-TextKey argument is compared with the text itself, so a plain String with the same
        // characters counts as equal.
        return text.equals(obj);
    }

    public Object getText() {
        return text;
    }

    public SecretKey toSecretKey() throws InvalidKeyException {
        byte[] key_bytes = this.getKeyBytes();
        return new SecretKeySpec(key_bytes, "Raw");
    }

    public String toString() {
        return text;
    }

    //-----------------------------------------
    // Protected methods
    //-----------------------------------------

    protected byte[] getKeyBytes() throws InvalidKeyException {
        try {
            return text.getBytes(CharacterConvert.getEncodingName());
        } catch (UnsupportedEncodingException usee) {
            // Encoding failure is rethrown as InvalidKeyException, so callers of toSecretKey
            // handle a single exception type.
            throw new InvalidKeyException(usee.toString());
        }
    }
}
