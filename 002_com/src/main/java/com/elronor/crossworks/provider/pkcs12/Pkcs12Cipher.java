/*
 * Wraps a JCE Cipher so that it can be keyed from a PKCS12 password. engineInit turns the password
 * bytes, salt and iteration count into a key and an IV with Pkcs12KeyDerivation, then initializes
 * the wrapped cipher with them. After that, every update, doFinal and query call goes straight to
 * the wrapped cipher, so engineInit with a PBEParameterSpec must come first. The transformation,
 * key size and derivation digest are fixed when the instance is created.
 */
package com.elronor.crossworks.provider.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.pkcs.pkcs12.Pkcs12KeyDerivation;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Pkcs12Cipher extends CipherSpi {
    private Cipher cipher;           // Where we hold the underlying cipher

    /**
     * Passed to key derivation as the length of the key to produce.
     */
    private int keySize;
    AlgorithmIdentifier digestAlgorithm;
    String transformation;
    String mode;

    protected Pkcs12Cipher(String preferredTransformation, int keySize, 
        AlgorithmIdentifier digest)
        throws NoSuchAlgorithmException, NoSuchPaddingException {

		transformation = preferredTransformation;
		this.keySize = keySize;
        this.digestAlgorithm = digest;

        AlgorithmIdentifier.rc2_CBC.getTransformation();
        AlgorithmIdentifier.des_EDE3_CBC.getTransformation();

        // The transformation must be one that Cipher.getInstance accepts. Otherwise its
        // NoSuchAlgorithmException or NoSuchPaddingException propagates from the constructor.
        cipher = Cipher.getInstance(transformation);
    }

    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params, 
            SecureRandom random) 
        throws InvalidKeyException, InvalidAlgorithmParameterException {

        // Accepts any key whose algorithm is "PBE" and whose format is
        // "PKCS12_NULL_TERM_BMPSTRING", such as PasswordKey. Its getEncoded supplies the password
        // bytes used below.
        if (key == null || 
                !key.getAlgorithm().equals("PBE") || 
                !key.getFormat().equals("PKCS12_NULL_TERM_BMPSTRING"))
            throw new InvalidKeyException(
                "Must be a PBEKey in NULL_TERM_BMPSTRING format.");

        if (params == null || !(params instanceof PBEParameterSpec)) {
            throw new InvalidAlgorithmParameterException(
                "Must be a PBEParameterSpec.");
		}

		try {
            byte t[] = key.getEncoded();

            byte md[] = 
                ((PBEParameterSpec)params).getSalt();
            int count = 
                ((PBEParameterSpec)params).getIterationCount();

            // The same encoded password, digest, salt and count feed both the key derivation here
            // and the IV derivation below.
            byte dk[] = Pkcs12KeyDerivation.deriveKey(t, digestAlgorithm, md, count, keySize);

            // The key algorithm name is the text before the first '/', so
            // "DESede/CBC/PKCS5Padding" yields "DESede". A transformation without '/' gives index
            // -1, and substring then throws.
            int index = transformation.indexOf('/');
            SecretKeySpec sk = 
                new SecretKeySpec(dk, transformation.substring(0, index));

            // The key is derived and wrapped.  Now derive the 
            // InitializationVector for the Cipher from the password.
            byte iv[] = 
                Pkcs12KeyDerivation.deriveIv(t, digestAlgorithm, md, count, 64);

            AlgorithmParameterSpec aps = new IvParameterSpec(iv);

            //re-init the cipher with this new stuff
            cipher.init(opmode, sk, aps, random);

        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm during derivation is reported to the caller as an invalid key.
            throw new InvalidKeyException(e.toString());
        }
    }

	// Throw an InvalidKeyException.  You have to pass in the parameters in
	// the proper format for this type of cipher.

    public void engineInit(int opmode, Key key, SecureRandom random)
        throws InvalidKeyException {
        throw new InvalidKeyException(
            "Need a PBEParameterSpec to init this cipher.");
    }

	// Not supported; the parameters must be given as a PBEParameterSpec.
    public void engineInit(int opmode, Key key, AlgorithmParameters params, 
            SecureRandom random) 
        throws InvalidKeyException, InvalidAlgorithmParameterException {
        throw new InvalidKeyException(
            "Need a PBEParameterSpec to init this cipher.");
    }
    
    /**
     * These are the wrapped cipher's parameters, so they describe the underlying transformation,
     * not the PBE salt and count.
     */
    public AlgorithmParameters engineGetParameters() {
        // Returns the parameters of the underlying cipher.

        return cipher.getParameters();
    }
    
    /**
     * Padding and mode come only from the transformation given to the constructor, so these calls
     * change nothing.
     */
    public void engineSetPadding(String paddingScheme) 
        throws NoSuchPaddingException {
        // We ignore this, because Padding is represented in the cipher.
    }
    
    public void engineSetMode(String Mode) 
        throws NoSuchAlgorithmException {
        // We ignore this, because Mode is represented in the cipher.
    }
    
    public byte [] engineUpdate(byte [] input, int inputOffset, 
            int inputLen)  {
        return cipher.update(input, inputOffset, inputLen);
    }
    
    public int engineUpdate(byte [] input, int inputOffset, int inputLen, 
            byte [] output, int outputOffset) 
        throws ShortBufferException {
        return cipher.update(input, inputOffset, inputLen, output, 
        outputOffset);
    }
    
    public int engineGetOutputSize(int inputLen) {
        return cipher.getOutputSize(inputLen);
    }
    
    public byte[] engineGetIV() {
        return cipher.getIV();
    }
    
    public int engineGetBlockSize() {
        return cipher.getBlockSize();
    }
    
    public int engineDoFinal(byte [] input, int inputOffset, int inputLen, 
            byte [] output, int outputOffset)
        throws ShortBufferException, IllegalBlockSizeException, 
            BadPaddingException {
        // A null input finishes with only the data already buffered by update, and the offset and
        // length are ignored.
        if (input != null)
            return cipher.doFinal(input, inputOffset, inputLen, output, 
                    outputOffset);
        else
            return cipher.doFinal(output, outputOffset);
    }
    
    public byte [] engineDoFinal(byte [] input, int inputOffset, int inputLen) 
        throws IllegalBlockSizeException,
                                BadPaddingException {
        // Same null-input rule as the method above, returning the final output as a new array.
        if (input != null)
            return cipher.doFinal(input, inputOffset, inputLen);
        else
            return cipher.doFinal();
    }
    
    public String toString() {
        return cipher.toString();
    }
}
