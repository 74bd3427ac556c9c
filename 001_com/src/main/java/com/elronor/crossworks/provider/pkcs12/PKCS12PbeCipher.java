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

/**
 * Provides the implementation of the required <CODE>CipherSpi</CODE> methods for
 * the PKCS12 PBE algorithms.
 */
class PKCS12PbeCipher extends CipherSpi
{
	
	// store the parameters for use when creating the wrapped cipher
	String transformation;
	private int keySize;
	AlgorithmIdentifier digestAlgorithm;
	String cipherLabel;
	
	// the instance to delegate to when calls are made to this object
	private Cipher cipher;
	
	/**
	 * Create a new instance of PKCS#12 PBE Cipher.
	 * @param transformation Cipher transformation name.
	 * @param keySize Key size, in bits.
	 * @param digestAlgorithm Message digest to use in key derivation.
	 * @exception NoSuchAlgorithmException The cipher algorithm metadata is invalid.
	 * @exception NoSuchPaddingException The padding metadata is invalid.
	 */
	protected PKCS12PbeCipher(
		String transformation,
		int keySize,
		AlgorithmIdentifier digestAlgorithm)
		throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		// keySize is in bits, as the constructor documents: 40 or 128 for the RC2 subclasses and
		// 192 for DES-EDE3.
		this.transformation = transformation;
		this.keySize = keySize;
		this.digestAlgorithm = digestAlgorithm;
		
		// the results of these lookups are not used
		AlgorithmIdentifier.rc2_CBC.getTransformation();
		AlgorithmIdentifier.des_EDE3_CBC.getTransformation();
		
		// create an instance of the encryption algorithm we're wrapping
		cipher = Cipher.getInstance(this.transformation);
	}
	
	
	/**
	 * @see javax.crypto.CipherSpi#engineInit(int, java.security.Key, java.security.spec.AlgorithmParameterSpec, java.security.SecureRandom)
	 */
	public void engineInit(
		int opmode,
		Key key,
		AlgorithmParameterSpec spec,
		SecureRandom random)
		throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		// carefully scrutinize the parameters provided
		if (key == null
			|| !key.getAlgorithm().equals("PBE")
			|| !key.getFormat().equals("PKCS12_NULL_TERM_BMPSTRING"))
			throw new InvalidKeyException("Must be a PBEKey in NULL_TERM_BMPSTRING format.");
		// Only a PBEParameterSpec carries the salt and iteration count that the key and IV
		// derivation below need.
		if (spec == null || !(spec instanceof PBEParameterSpec))
			throw new InvalidAlgorithmParameterException("Must be a PBEParameterSpec.");
			
		try
		{
				
			// get the encoded password from the key
			byte[] pw = key.getEncoded();
			
			// derive an appropriate encryption key from the parameters
			byte[] salt = ((PBEParameterSpec) spec).getSalt();
			int interations = ((PBEParameterSpec) spec).getIterationCount();
			// The key and the IV are both derived from the same password, salt and iteration
			// count, so the same inputs always give the same key and IV.
			byte[] key2 = Pkcs12KeyDerivation.deriveKey(
				pw,
				digestAlgorithm,
				salt,
				interations,
				keySize);
			
			// get the algorithm name from the transformation string
			int slashIndex = transformation.indexOf('/');
			// The transformation must contain a '/'. Everything before the first '/' becomes the
			// key algorithm name, so "X/CBC/PKCS5Padding" yields "X".
			String algorithm = transformation.substring(0, slashIndex);
				
			// create a new key object from the derived key value
			SecretKeySpec secretKey = new SecretKeySpec(key2, algorithm);
	
			// derive the initialization vector for the cipher
			byte[] initV = Pkcs12KeyDerivation.deriveIv(
				pw,
				digestAlgorithm,
				salt,
				interations,
				64);
			
			// init the cipher object with the derived key and initialization vector
			IvParameterSpec iv = new IvParameterSpec(initV);
			// The IV is fixed by the derivation, not generated, so random only reaches the wrapped
			// cipher for its own use.
			cipher.init(opmode, secretKey, iv, random);
		}
		catch (NoSuchAlgorithmException ex)
		{
			// Only the derivation calls here throw NoSuchAlgorithmException. It is rethrown as
			// InvalidKeyException because engineInit cannot declare it.
			throw new InvalidKeyException(ex.toString());
		}
	}
	
	/**
	 * @see javax.crypto.CipherSpi#engineInit(int, java.security.Key, java.security.SecureRandom)
	 */
	public void engineInit(
		int arg0,
		Key arg1,
		SecureRandom arg2)
		throws InvalidKeyException
	{
		// Without a PBEParameterSpec there is no salt or iteration count, so this form is always
		// rejected.
		throw new InvalidKeyException("Need a PBEParameterSpec to init this cipher.");
	}
	
	/**
	 * @see javax.crypto.CipherSpi#engineInit(int, java.security.Key, java.security.AlgorithmParameters, java.security.SecureRandom)
	 */
	public void engineInit(
		int arg0,
		Key arg1,
		AlgorithmParameters arg2,
		SecureRandom arg3)
		throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		// This form is rejected too, even when the parameters hold PBE values; only the spec form
		// of engineInit is accepted.
		throw new InvalidKeyException("Need a PBEParameterSpec to init this cipher.");
	}
	
	/**
	 * @see javax.crypto.CipherSpi#engineGetParameters()
	 */
	public AlgorithmParameters engineGetParameters()
	{
		// These describe the wrapped cipher, not the PBE salt and iteration count.
		return cipher.getParameters();
	}
	
	/**
	 * @see javax.crypto.CipherSpi#engineSetPadding(java.lang.String)
	 */
	public void engineSetPadding(String arg0) throws NoSuchPaddingException {}
	
	/**
	 * @see javax.crypto.CipherSpi#engineSetMode(java.lang.String)
	 */
	public void engineSetMode(String arg0) throws NoSuchAlgorithmException {}
	
	/**
	 * @see javax.crypto.CipherSpi#engineUpdate(byte[], int, int)
	 */
	public byte[] engineUpdate(
		byte[] arg0,
		int arg1,
		int arg2)
	{
		return cipher.update(arg0, arg1, arg2);
	}
	
	/**
	 * @see javax.crypto.CipherSpi#engineUpdate(byte[], int, int, byte[], int)
	 */
	public int engineUpdate(
		byte[] arg0,
		int arg1,
		int arg2,
		byte[] arg3,
		int arg4)
		throws ShortBufferException
	{
		return cipher.update(arg0, arg1, arg2, arg3, arg4);
	}
	
	/**
	 * @see javax.crypto.CipherSpi#engineGetOutputSize(int)
	 */
	public int engineGetOutputSize(int arg0)
	{
		return cipher.getOutputSize(arg0);
	}
	
	/**
	 * @see javax.crypto.CipherSpi#engineGetIV()
	 */
	public byte[] engineGetIV()
	{
		return cipher.getIV();
	}
	
	/**
	 * @see javax.crypto.CipherSpi#engineGetBlockSize()
	 */
	public int engineGetBlockSize()
	{
		return cipher.getBlockSize();
	}
	
	/**
	 * @see javax.crypto.CipherSpi#engineDoFinal(byte[], int, int, byte[], int)
	 */
	public int engineDoFinal(
		byte[] arg0,
		int arg1,
		int arg2,
		byte[] arg3,
		int arg4)
		throws ShortBufferException, IllegalBlockSizeException, BadPaddingException
	{
		return cipher.doFinal(arg0, arg1, arg2, arg3, arg4);
	}
	
	/**
	 * @see javax.crypto.CipherSpi#engineDoFinal(byte[], int, int)
	 */
	public byte[] engineDoFinal(
		byte[] arg0,
		int arg1,
		int arg2)
		throws IllegalBlockSizeException, BadPaddingException
	{
		// A null input buffer means no more data: finish with whatever the wrapped cipher has
		// buffered.
		if (arg0 != null)
			return cipher.doFinal(arg0, arg1, arg2);
		else
		{
			return cipher.doFinal();
		}
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return cipher.toString();
	}
	
}
