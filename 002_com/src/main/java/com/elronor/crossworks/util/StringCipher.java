package com.elronor.crossworks.util;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.util.CharacterConvert;
import com.elronor.util.codec.Base64;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

import javax.crypto.SecretKey;

/**
 * Encrypts and decrypts String objects that can be stored as configuration
 * information.
 * 
 */
public class StringCipher implements Serializable
{
   private static final long MULTIPLIER = 7819441292L;

   private static final int KEY_BITS = 128;

   private static StringCipher instance = null;

   // The following are for internal use only.  DO NOT USE!
   protected StringCipher()
   {
      ensureInitialized();
   }

   public static StringCipher getInstance()
   {
      if (instance == null)
         instance = new StringCipher();

      return instance;
   }

   /**
    * Encrypts the bytes with RC4 using a key derived from the seed and
    * returns the base64 encoding of the result.
    */
   public byte[] encryptBytes(String p_seed, byte[] stringBytes)
   {
      try
      {
         String string = 
            Base64.encodeWithoutLineSuffix
            ( CryptoUtil.encrypt
              ( "RC4", deriveKey(p_seed), stringBytes
              )
            );

         return string.getBytes(CharacterConvert.getEncodingName());
      }
      catch (Exception exception)
      {
         exception.printStackTrace();
         return null;
      }
   }

   /**
    * Decodes the base64 bytes and decrypts them with RC4 using a key
    * derived from the seed.
    */
   public byte[] decryptBytes(String p_seed, byte[] cipherBytes)
   {
      try
      {
         return CryptoUtil.decrypt
         ( "RC4", deriveKey(p_seed),
           Base64.decode(new ByteArrayInputStream(cipherBytes))
         );
      }
      catch (Exception exception)
      {
         exception.printStackTrace();
         return null;
      }
   }

   /**
    * Encrypts the string with RC4 using a key derived from the seed and
    * returns the base64 encoding of the result, with '/' replaced by '-'.
    * A null cleartext is treated as empty.
    */
   public String encrypt(String p_seed, String p_cleartext)
   {
      try
      {
         if (p_cleartext == null)
            p_cleartext = "";
         String string = 
            Base64.encodeWithoutLineSuffix
            ( CryptoUtil.encrypt
              ( "RC4",
                deriveKey(p_seed),
                p_cleartext.getBytes(CharacterConvert.getEncodingName())
              )
            );

         byte[] ciphertext = string.getBytes(CharacterConvert.getEncodingName());

         string = new String(ciphertext, CharacterConvert.getEncodingName());

         // Replace any base64 characters that aren't valid URI characters
         // with ok ones.
         string = string.replace('/', '-');

         return string;
      }
      catch (Exception exception)
      {
         exception.printStackTrace();
         return null;
      }
   }

   /**
    * Reverses encrypt(): restores '/' from '-', decodes the base64 text and
    * decrypts it with RC4 using a key derived from the seed.
    * A null ciphertext is treated as empty.
    */
   public String decrypt(String p_seed, String p_ciphertext)
   {
      try
      {
         if (p_ciphertext == null)
            p_ciphertext = "";
         SecretKey key = deriveKey(p_seed);

         // Restore the base64 characters replaced by encrypt().
         p_ciphertext = p_ciphertext.replace('-', '/');

         return new String
                ( CryptoUtil.decrypt
                  ( "RC4",
                    key,
                    Base64.decode
                    ( new ByteArrayInputStream
                      ( p_ciphertext.getBytes
                        ( CharacterConvert.getEncodingName()
                        )
                      )
                    )
                  ),
                  CharacterConvert.getEncodingName()
                );
      }
      catch (Exception exception)
      {
         exception.printStackTrace();
         return null;
      }
   }

   protected void ensureInitialized()
   {
      CrossworksContext.getInstance().initialize();
   }

   /**
    * Derives a key for this string cipher.  It scales the seed by a constant
    * and then digests it.
    */
   private SecretKey deriveKey(String p_seed)
      throws java.io.UnsupportedEncodingException
   {
      byte[] secret =
         CryptoUtil.digest
         ( "SHA",
           scaleKeySeed(p_seed).toByteArray()
         );

      return CryptoUtil.createSecretKey("RC4", secret.length, secret);
   }

   private BigInteger scaleKeySeed(String p_seed)
      throws java.io.UnsupportedEncodingException
   {
      return (new BigInteger(p_seed.getBytes(CharacterConvert.getEncodingName())))
         .multiply(BigInteger.valueOf(MULTIPLIER));
   }
}
