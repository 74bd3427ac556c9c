package com.elronor.crossworks;

import com.elronor.util.VirtualData;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers over the JCA and JCE. The class cannot be instantiated.
 */
public class CryptoUtil
{
    private CryptoUtil()
    {
    }

    /**
     * keyLength counts bytes taken from the start of keyData, not bits. For example, 16 uses
     * keyData[0] to keyData[15]. SecretKeySpec throws IllegalArgumentException when keyData is
     * shorter than that.
     */
    public static SecretKey createSecretKey(String algorithmName, int keyLength, byte[] keyData)
    {
        return new SecretKeySpec(keyData, 0, keyLength, algorithmName);
    }

    public static KeyPair generateKeyPair(String algorithmName, int keySize)
            throws NoSuchAlgorithmException
    {
        // The first registered provider that offers algorithmName is used. keySize is in bits, for
        // example 2048.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithmName);
        keyPairGenerator.initialize(keySize);
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Compute the message digest for the given input data using the supplied algorithm.
     *
     * @param  digestAlgorithm  the digest algorithm
     * @param  data             the data to be digested
     *
     * @return the byte array that is the digest, or null if the data could not be buffered.
     *
     * @throws SecurityException if the digest could not be computed
     */
    public static byte[] digest(String digestAlgorithm, byte[] data) throws SecurityException
    {
        byte[] digest = null;

        // The data is copied into a VirtualData buffer so that digestData's chunked path is
        // reused. The reset in finally runs whether or not digesting throws.
        VirtualData vd = new VirtualData();

        try
        {
            vd.write(data);
            // An IOException while buffering yields null. An unknown algorithm still throws
            // SecurityException.
            digest = CryptoUtil.digestData(digestAlgorithm, vd);
        }
        catch(IOException e)
        {
        }
        finally
        {
            if(vd != null)
            {
                vd.reset();
            }
        }
        return digest;
    }

    /**
     * Compute the message digest for the given input data using the supplied algorithm.
     * The system property "digester.algorithm", if set, overrides the supplied algorithm.
     *
     * @param digestAlgorithm    the digest algorithm
     * @param vd                 Virtual data input
     *
     * @return the byte array that is the digest
     *
     * @throws SecurityException if the algorithm is not available or no hash was created
     */
    public static byte[] digestData(String digestAlgorithm, VirtualData vd) throws SecurityException
    {
        // The system property takes precedence over the argument. The error message below names
        // the argument, not the algorithm actually requested.
        String algorithm = System.getProperty("digester.algorithm", digestAlgorithm);

        MessageDigest md = null;
        try
        {
            md = MessageDigest.getInstance(algorithm);
        }
        catch(NoSuchAlgorithmException e)
        {
            throw new SecurityException("Error hashing: No such algorithm: " + digestAlgorithm);
        }
        byte[] buf = new byte[4096];
        int bytesRead = 0;
        int offset = 0;
        // The read position is set to 0 so the whole buffer is hashed.
        vd.setReadPosMarker(offset);
        // Data goes in chunks of up to 4096 bytes until read returns 0 or less. An empty buffer
        // gives the digest of no input.
        while((bytesRead = vd.read(buf)) > 0)
        {
            md.update(buf, 0, bytesRead);
        }
        byte[] hash = md.digest();
        if(hash == null)
        {
            throw new SecurityException("Error hashing: No hash created");
        }
        else
        {
            return hash;
        }
    }

    /**
     * Decrypt the data using the given symmetric transformation.
     *
     * @param  transformation the transformation type, e.g., "AES"
     * @param  key  the secret key
     * @param  data data to decrypt
     * @return the decrypted data, or null if no data could be decrypted
     */
    public static byte[] decrypt(String transformation, SecretKey key, byte[] data)
    {
        // Every listed failure is swallowed and null is returned, so callers must test for null
        // rather than catch anything.
        byte[] plainText = null;
        try
        {
            Cipher cipher = Cipher.getInstance(transformation); // what about padding?
            cipher.init(Cipher.DECRYPT_MODE, key);
            plainText = cipher.doFinal(data);
        }
        catch(NoSuchAlgorithmException ex)
        {
        }
        catch(NoSuchPaddingException ex)
        {
        }
        catch(InvalidKeyException ex)
        {
        }
        catch(IllegalBlockSizeException ex)
        {
        }
        catch(BadPaddingException ex)
        {
        }
        return plainText;

    }

    /**
     * Encrypt the data using the given symmetric transformation.
     *
     * @param  transformation the transformation type, e.g., "AES"
     * @param  key  the secret key
     * @param  data data to encrypt
     * @return the encrypted data, or null if no data could be encrypted
     */
    public static byte[] encrypt(String transformation, SecretKey key, byte[] data)
    {
        // Like decrypt, any listed failure leaves the result null.
        byte[] cipherText = null;
        try
        {
            Cipher cipher = Cipher.getInstance(transformation); // what about padding?
            cipher.init(Cipher.ENCRYPT_MODE, key);
            cipherText = cipher.doFinal(data);
        }
        catch(NoSuchAlgorithmException ex)
        {
        }
        catch(NoSuchPaddingException ex)
        {
        }
        catch(InvalidKeyException ex)
        {
        }
        catch(IllegalBlockSizeException ex)
        {
        }
        catch(BadPaddingException ex)
        {
        }
        return cipherText;
    }

    public static byte[] sign(String algorithm, Key privateKey, byte[] data)
            throws NoSuchAlgorithmException, InvalidKeyException, SignatureException
    {
        Signature sig = Signature.getInstance(algorithm);
        // The key must really be a PrivateKey. Any other Key throws ClassCastException before
        // signing starts.
        sig.initSign((PrivateKey) privateKey);
        sig.update(data);
        return sig.sign();
    }

    public static boolean verify(String algorithm, Key publicKey, byte[] data, byte[] signature)
            throws NoSuchAlgorithmException, InvalidKeyException, SignatureException
    {
        Signature sig = Signature.getInstance(algorithm);
        // The key must really be a PublicKey, or a ClassCastException is thrown.
        sig.initVerify((PublicKey) publicKey);
        sig.update(data);
        return sig.verify(signature);
    }
}
