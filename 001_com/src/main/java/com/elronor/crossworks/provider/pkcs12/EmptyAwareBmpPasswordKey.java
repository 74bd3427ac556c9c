package com.elronor.crossworks.provider.pkcs12;

/**
 * This class is responsible for creating a BMP encoded secret
 * key used for using password based encryption.  This class differs
 * from BmpPasswordKey in that a zero-length password is encoded
 * as an empty byte array.
 */
public class EmptyAwareBmpPasswordKey implements javax.crypto.SecretKey, java.security.spec.KeySpec {
    private char[] password;

    public EmptyAwareBmpPasswordKey(String passwd) {
        password = passwd.toCharArray();
    }

    public EmptyAwareBmpPasswordKey(char[] passwd) {
        password = passwd;
    }

    /**
     * @see javax.crypto.SecretKey
     */
    public byte[] getEncoded() {
        // An empty password gives zero bytes here, while BmpPasswordKey gives the two-byte
        // terminator. The two classes therefore produce different encodings for an empty password.
        if (password.length == 0) {
            return new byte[0];
        }

        // encode the password as a big-endian BMPString (two bytes per char)
        // plus a zero terminator.
        byte[] b = new byte[(password.length + 1) * 2];

        // For example, "ab" gives 00 61 00 62 00 00. The trailing zero pair comes from array
        // initialization.
        for (int i = 0; i < password.length; i++) {
            b[2 * i] = (byte)(password[i] >>> 8);
            b[2 * i + 1] = (byte)password[i];
        }
        return b;
    }

    public String getAlgorithm() {
        return "PBE";
    }

    public String getFormat() {
        return "PKCS12_NULL_TERM_BMPSTRING";
    }
}
