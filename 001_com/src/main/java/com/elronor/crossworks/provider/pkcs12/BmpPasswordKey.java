package com.elronor.crossworks.provider.pkcs12;

/**
 * This class is responsible for creating a BMP encoded secret
 * key used for using password based encryption.
 */
public class BmpPasswordKey implements javax.crypto.SecretKey, java.security.spec.KeySpec {
    private char[] password;

    public BmpPasswordKey(String passwd) {
        password = passwd.toCharArray();
    }

    public BmpPasswordKey(char[] passwd) {
        // The caller's array is kept as given, so later changes to it change what getEncoded
        // returns.
        password = passwd;
    }

    /**
     * @see javax.crypto.SecretKey
     */
    public byte[] getEncoded() {
        // encode the password as a big-endian BMPString (two bytes per char)
        // plus a zero terminator.
        byte[] b = new byte[(password.length + 1) * 2];

        // For example, "ab" gives 6 bytes: 00 61 00 62 00 00. The last two bytes stay zero from
        // array initialization and act as the terminator.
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
