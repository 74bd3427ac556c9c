/*
 * Implements RC4 as a JCE stream cipher. An engineInit overload builds a 256-entry permutation
 * from the key bytes. Each update or doFinal call then runs every input byte through cipher, which
 * advances the permutation and the two indices one step and XORs the byte with one keystream byte.
 * The permutation and indices persist between calls, so successive calls continue one keystream,
 * and encryption and decryption are the same operation. Mode, padding, IV and parameters are
 * ignored.
 */
package com.elronor.crossworks.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

///////////////////////////
//
// RC4Cipher.java -- The RC4 cipher
//
///////////////////////////
public class RC4Cipher extends CipherSpi 
{

	private static final int SBOX_LENGTH = 256;
	/**
	 * Holds values 0..255 as shorts so they read unsigned. It is null until engineInit runs, so
	 * calling update first throws NullPointerException.
	 */
	private short[] Sbox;
	/**
	 * _i and _j are the keystream indices, kept in 0..255 and saved after each byte so the next
	 * call resumes where the last one stopped.
	 */
	private short _i;
	private short _j;

	protected void engineSetMode(String paramString) throws NoSuchAlgorithmException 
	{
		// does not support RC4 mode changes
	}

	protected void engineSetPadding(String paramString) throws NoSuchPaddingException 
	{
		// does not support RC4 padding changes
	}

	protected int engineGetBlockSize() 
	{
		// RC4 is a stream cipher, so return a blocksize of 1 byte.
		return 1;
	}

	protected int engineGetOutputSize(int inputLen) 
	{
		// RC4 is a stream cipher, so output size will always equal input size.
		return inputLen;
	}

	protected byte[] engineGetIV() 
	{
		// RC4 does not use an IV
		return null;
	}

	protected AlgorithmParameters engineGetParameters() 
	{
		return null;
	}

	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException 
	{
		// since RC4 is a symmetric cipher the opmode is irrelevant
		if (!(key instanceof SecretKeySpec)) 
		{
			// The check is on the concrete SecretKeySpec class, so any other SecretKey
			// implementation is rejected even if its algorithm is RC4.
			throw new InvalidKeyException("Expected a RC4 Key");
		}
		else
		{
			Sbox = new short[SBOX_LENGTH];
			_i = 0;
			_j = 0;
			short k = 0;
			byte[] rawKey = key.getEncoded();

			for (k = 0; k < Sbox.length; ++k) 
			{
				Sbox[k] = k;
			}
			int j = 0;
			for (int i = 0; i < Sbox.length; ++i) 
			{
				// Signed key bytes are masked to 0..255 and the key repeats cyclically: a 5-byte
				// key uses byte i % 5, and (byte)0xFF adds 255, not -1. An empty key makes i % 0
				// throw ArithmeticException.
				j = (j + Sbox[i] + (0xff & rawKey[i % rawKey.length])) % 256;
				Short tempSwap = Sbox[i];
				Sbox[i] = Sbox[j];
				Sbox[j] = tempSwap;
			}
		}
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec spec, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException 
	{ 
		// parameterSpec is not used
		engineInit(opmode, key, random);
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException 
	{ 
		// parameters is not used
		engineInit(opmode, key, random);
	}

	protected byte[] engineUpdate(byte[] input, int offset, int length) 
	{
		byte output[] = new byte[length];
		for (int i = 0; i < length; i++) 
		{
			output[i] = cipher(input[i + offset]);
		}
		return output;
	}

	protected int engineUpdate(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws ShortBufferException 
	{
		int returnCount = inputLength;
		// The bounds check runs before any byte is processed, so a short buffer leaves the
		// keystream position untouched. For example, output length 10, offset 4 and 8 input bytes
		// need 12, so the call throws.
		if ((outputOffset + inputLength) > output.length) 
		{
			throw new ShortBufferException("ARC4 Cipher output buffer too short: " + output.length + " needs to be " + (outputOffset + inputLength));
		} 
		else 
		{
			for (int i = 0; i < inputLength; i++) 
			{
				output[i + outputOffset] = cipher(input[i + inputOffset]);
			}
		}
		return returnCount;
	}

	protected byte[] engineDoFinal(byte[] input, int offset, int length) throws IllegalBlockSizeException,
	BadPaddingException 
	{
		// doFinal does not reset Sbox, _i or _j, so the instance keeps its keystream position
		// after this call.
		return engineUpdate(input, offset, length);
	}

	protected int engineDoFinal(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws ShortBufferException, IllegalBlockSizeException,
	BadPaddingException 
	{
		return engineUpdate(input, inputOffset, inputLength, output, outputOffset);
	}

	/**
	 * synchronized makes each one-byte step atomic against other cipher calls on this instance,
	 * since the step reads and writes Sbox, _i and _j together.
	 */
	public synchronized byte cipher(byte input) 
	{
		short i = _i;
		short j = _j;
		i = (short) ((i + 1) % 256);
		j = (short) ((j + Sbox[i]) % 256);
		Short tempSwap = Sbox[i];
		Sbox[i] = Sbox[j];
		Sbox[j] = tempSwap;
		short t = (short) ((Sbox[i] + Sbox[j]) % 256);
		// input is sign-extended to int, so ctByte is negative for negative input bytes. For
		// example, input 0x41 with keystream byte 0x05 gives 0x44.
		int ctByte = (input ^ Sbox[t]);
		_i = i;
		_j = j;
		// Masking with 0xff keeps only the low eight bits before narrowing to byte, which is the
		// XOR result whatever the sign of input.
		Short ctShort = (short) ((ctByte) & 0xff);
		return ctShort.byteValue();
	}
}
