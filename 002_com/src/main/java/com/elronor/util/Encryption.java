package com.elronor.util;

import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.util.Base64Util;
import com.elronor.cybervan.helper.Toolbox;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

import javax.crypto.SecretKey;

/**
 * Encryption is a class that provides a very simple interface to encrypt
 * and decrypt data using an arbitrary seed. This uses RC(4) encryption.
 */
public class Encryption {
    /**
     * The mangle value used in creating a key.
     */
    private final static long MANGLE = 7819441292L;

    /**
     * The key length.
     */
    private final static int KEY_LENGTH = 128;

    /**
     * Encrypt a string of data using the specified seed - this method uses
     * the RC(4) algorithm.
     *
     * @param seed The seed used for encryption and decryption.
     * @param data The data to encrypt.
     */
    public static byte[] encrypt(String seed, byte[] data) {
        try {
            return Base64Util.encode(CryptoUtil.encrypt("RC4",getKey(seed),data)).getBytes();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decrypt a string of data using the specified seed - this method uses
     * the RC(4) algorithm.
     *
     * @param seed The seed used for encryption and decryption.
     * @param data The data to decrypt.
     */
    public static byte[] decrypt(String seed, byte[] data) {
        try {
            return CryptoUtil.decrypt("RC4",getKey(seed),Base64Util.decode(new String(data)));
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    /**
     * Encrypt a string of data using the specified seed - this method uses
     * the RC(4) algorithm.
     *
     * @param seed The seed used for encryption and decryption.
     * @param data The data to encrypt.
     */
    public static String encrypt(String seed, String data) {
        try {
            if (data == null) {
                data = "";
            }

            // get the byte array for the data
            byte bytes[] = data.getBytes(Toolbox.getEncodingName());

            // encrypt the bytes
            bytes = CryptoUtil.encrypt("RC4",getKey(seed),bytes);

            // return the encrypted byte array in base64. This is non-standard
            // base64 since it translates / into -
            return Base64Util.encodeWithoutLineSuffix(bytes).replace('/','-');
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    /**
     * Decrypt a string of data using the specified seed - this method uses
     * the RC(4) algorithm.
     *
     * @param seed The seed used for encryption and decryption.
     * @param data The data to decrypt.
     */
    public static String decrypt(String seed, String data) {
        try {
            if (data == null) {
                data = "";
            }

            SecretKey key = getKey(seed);

            // put data back into correct base64 format and then get the byte
            // array
            byte[] bdata = Base64Util.decode(data.replace('-','/'));

            // decrypt the bytes
            byte[] result = CryptoUtil.decrypt("RC4",key,bdata);

            // return the string of decrypted bytes
            return new String(result,Toolbox.getEncodingName());
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    /**
     * Create a RC(4) key based in the specified seed.
     * 
     * @param seed The seed to make the key from
     * @return A RC(4) key based on the specified seed
     */
    private static SecretKey getKey(String seed)
                                      throws UnsupportedEncodingException {
        // the key is the SHA digest of the mangled seed
        byte[] digest = CryptoUtil.digest("SHA",mangle(seed).toByteArray());
        return CryptoUtil.createSecretKey("RC4",
                   digest.length,
                   digest);
    }

    /**
     * Mangle the specified seed by getting the bytes from the string, making
     * a BigInteger from the bytes and finally multiplying by the MANGLE value.
     * 
     * @param seed The see to mangle
     */
    private static BigInteger mangle(String seed)
                                   throws UnsupportedEncodingException {
        return new BigInteger(seed.getBytes(Toolbox.getEncodingName())).
            multiply(BigInteger.valueOf(MANGLE));
    }
}
