package com.elronor.util;

import com.elronor.crossworks.CryptoHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.codec.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

import javax.crypto.SecretKey;

public class Encryption {
  // some random numbers, strictly for confounding, multiplicatively
  // in the mangling scheme used for generating special RC4 keys
  private static final long MANGLE = 7819441292L;
  private static final int KEY_LENGTH = 128;

  // public interface - takes binary data
  public static byte[] encrypt(String key, byte[] binPlainText) {
    try {
      SecretKey secretKey = getKey(key);

      // encrypt the text, then base64 encode it
      return Base64.encodeWithoutLineSuffix(CryptoHelper.encrypt("RC4", secretKey, binPlainText)).getBytes();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  // public interface - takes binary data
  public static byte[] decrypt(String key, byte[] ivAndCipher) {
    try {
      SecretKey secretKey = getKey(key);

      // decrypt the text, as binary bytes
      return CryptoHelper.decrypt("RC4", secretKey, Base64.decode(new String(ivAndCipher)));
    } catch (Exception e) {
      System.out.println(e.toString());
    }

    return null;
  }

  // public interface for simple encryption, takes strings of info
  public static String encrypt(String key, String keySizeAlgorithmAsString) {
    try {
      String strPlainText = keySizeAlgorithmAsString;

      if (strPlainText == null)
        strPlainText = "";

      SecretKey secretKey = getKey(key);

      return Base64.encodeWithoutLineSuffix(CryptoHelper.encrypt("RC4", secretKey, strPlainText.getBytes(Toolbox.getEncodingName()))).replace('/', '-');
    } catch (Exception e) {
      System.out.println(e.toString());
    }

    return null;
  }

  // public interface for simple decryption, takes strings of info
  public static String decrypt(String key, String base64strEncrypedText) {
    try {
      String base64strCipherText = base64strEncrypedText;

      if (base64strCipherText == null)
        base64strCipherText = "";

      SecretKey secretKey = getKey(key);

      byte[] binCipherText = Base64.decode(base64strCipherText.replace('-', '/'));

      return new String(CryptoHelper.decrypt("RC4", secretKey, binCipherText), Toolbox.getEncodingName());
    } catch (Exception e) {
      System.out.println(e.toString());
    }

    return null;
  }

  private static SecretKey getKey(String key) throws UnsupportedEncodingException {
    byte[] keyBytes = CryptoHelper.digest("SHA", mangle(key).toByteArray());

    return CryptoHelper.createSecretKey("RC4", keyBytes.length, keyBytes);
  }

  // shuttle out some of the key-derivation details
  private static BigInteger mangle(String key) throws UnsupportedEncodingException {
    return (new BigInteger(key.getBytes(Toolbox.getEncodingName()))).multiply(BigInteger.valueOf(MANGLE));
  }
}
