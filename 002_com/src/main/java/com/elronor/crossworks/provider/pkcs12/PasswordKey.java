/*
 * Carries a password as a PBE key whose algorithm and format strings are the ones Pkcs12Cipher
 * checks before deriving keys from it.
 */
package com.elronor.crossworks.provider.pkcs12;

import java.security.spec.KeySpec;

import javax.crypto.SecretKey;

public class PasswordKey implements SecretKey, KeySpec {
    private char[] password;

    public PasswordKey(String password) {
        this.password = password.toCharArray();
    }

    public PasswordKey(char[] password) {
        this.password = password;
    }

    //
    // Encoded as a null-terminated BMPString (two bytes per character).
    //

    public byte [] getEncoded() {
        // Each char becomes two big-endian bytes, and the last two bytes stay zero as the
        // terminator. Example: "ab" encodes to six bytes, 00 61 00 62 00 00.
        byte t[] = new byte[(password.length + 1) * 2];

        for (int i = 0; i < password.length; i++) {
            t[2*i] = (byte) (password[i] >>> 8);
            t[2*i + 1] = (byte) password[i];
        }

        return t;
    }

    public String getAlgorithm() {
        return "PBE";
    }

    public String getFormat() {
        return "PKCS12_NULL_TERM_BMPSTRING";
    }
}
