package com.elronor.crossworks.provider;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.MacSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *	Cast5 Message Authentication Code implementation.
 *	Cipher Block Chaining mode.
 *
 *	@see javax.crypto.Mac
 *	@see com.elronor.crossworks.provider.Cast5CBCParameters
 */
public class Cast5MAC
extends MacSpi
{
	protected Cipher cipher;
	protected ByteArrayOutputStream dataToMac;
	protected int macLength;
	protected int keyLength;
	protected SecretKey macKey;


	/**
	 *	Construct a default-sized CAST5 MAC
	 */
	public Cast5MAC()
		throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		cipher = Cipher.getInstance("CAST5/CBC/NoPadding");
		dataToMac = new ByteArrayOutputStream();
	}


	/**
	 *	Create a concrete MAC.
	 *
	 *	@param key An in-memory key.
	 *	@param parms The CAST-specific parameters.
	 */
	public void engineInit(Key key, AlgorithmParameterSpec parms)
		throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		// MUST have a parmSpec
		if ( !(parms instanceof Cast5MACParameterSpec) )
		{
			throw new InvalidAlgorithmParameterException(
					"Invalid parameter spec: " +
					(parms == null ? "null" : parms.getClass().getName()));
		}

		macLength = ((Cast5MACParameterSpec) parms).getMacLength();
		
		keyLength = ((Cast5MACParameterSpec) parms).getKeyLength();
		if (keyLength < 10)
		{
			throw new InvalidAlgorithmParameterException(
					"Invalid key length: " + keyLength);
		}

		// sanity checks
		if (macLength <= 0)
		{
			throw new InvalidAlgorithmParameterException(
					"Invalid MAC length: " + macLength);
		}

		// key length is in specifier
		byte[] keyBytes = key.getEncoded();

		if (keyBytes.length < keyLength)
		{
			// wrong key
			throw new InvalidKeyException("Invalid key length.");
		}
		
		// strip the key down
		byte[] strippedKey = new byte[keyLength];
		for(int i = 0; i < keyLength; i++)
		{
			strippedKey[i] = keyBytes[i];
		}

		// make a macKey
		macKey = new SecretKeySpec(strippedKey, "Raw");

		// Cipher objects are stateful - init it
		initCastCipher();

		// start from cleared data
		dataToMac.reset();
	}


	/**
	 *	Update the MAC with a single byte.
	 */
	public void engineUpdate(byte input)
	{
		dataToMac.write(input);
	}


	/**
	 *	Update a MAC with a subset of a byte array.
	 */
	public void engineUpdate(byte[] input, int offset, int len)
	{
		// just accumulate the data that will be encrypted
		dataToMac.write(input, offset, len);
	}


	/**
	 *	Reset the MAC to a known state.
	 */
	public void engineReset()
	{
		// initialize the cipher
		// it is a stateful algorithm
		try
		{
			// get a cleared cipher
			initCastCipher();

			// and cleared data
			dataToMac.reset();
		}
		catch (GeneralSecurityException cx)
		{
			throw new RuntimeException(
					"Unable to reset Cast5 MAC");
		}
	}


	/**
	 *	Get the mac length
	 *
	 *	@return The MAC length in bytes
	 */
	public int engineGetMacLength()
	{
		return macLength;
	}
	

	/**
	 *	Calculate the MAC over the collected data.
	 *
	 *	@return A byte array containing the MAC
	 */
	public byte[] engineDoFinal()
	{
		try
		{
			// pad the data if necessary
			byte[] paddedInput = getPaddedMacInput();

			// cipher the data
			byte[] result = cipher.doFinal(paddedInput);

			//
			// return the last macLength bytes of the result
			//
			int macOffset = result.length - macLength;

			byte[] mac = new byte[macLength];
			System.arraycopy(result, macOffset, mac, 0, macLength);

			engineReset();

			return mac;
		}
		catch (GeneralSecurityException e)
		{
			e.printStackTrace();
		}

		return(null);
	}


	/**
	 *	Initialize the cipher for encryption with the MAC key and a zero IV.
	 */
	protected void initCastCipher()
	throws InvalidAlgorithmParameterException, InvalidKeyException
	{
		// set up the IV
		byte[] IV = new byte[8];

		AlgorithmParameterSpec parmSpec = new IvParameterSpec(IV);
		cipher.init(Cipher.ENCRYPT_MODE, macKey, parmSpec);
	}


	/**
	 *	Pad data for MAC generation if necessary
	 */
	protected byte[] getPaddedMacInput()
	{
		// Fix up any partial blocks
		// check to see how much input we have received
		byte[] macInputArray = dataToMac.toByteArray();
		int remainder = macInputArray.length % 8;
		int numberOfNulls = (remainder == 0 && macInputArray.length > 0) ? 0 : 8 - remainder;

		// zero-pad the end of the data
		byte[] paddedInput = new byte
			[ macInputArray.length + numberOfNulls ];
		System.arraycopy(macInputArray, 0, paddedInput, 0, macInputArray.length);

		return paddedInput;
	}
}
