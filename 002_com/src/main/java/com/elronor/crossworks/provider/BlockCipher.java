/*
 * Implements the JCE CipherSpi buffering and padding logic for block ciphers; subclasses supply
 * the block size and the raw block transforms. Whole blocks go through a Mode (ECB or CBC), and
 * doFinal hands the last, possibly partial, block to a Padding. Bytes that do not fill a block
 * wait in a buffer of one block between updates. engineInit must run before update or doFinal,
 * because it sets the opmode, the random source, the mode state and the IV.
 */
package com.elronor.crossworks.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public abstract class BlockCipher extends CipherSpi
{
	/**
	 * ECB with no padding is the default until engineSetMode or engineSetPadding replaces it.
	 */
	protected Mode mode = new ECBMode(this);
	
	protected Padding padding = new NoPadding(engineGetBlockSize());

	protected int opmode;

	protected byte[] iv;
	
	protected SecureRandom random;
	
	/**
	 * Holds input not yet transformed, starting at index 0: the tail shorter than a block, or a
	 * held-back full block when decrypting with padding; bufferedLength counts the valid bytes.
	 */
	protected byte[] bufferedData;
	
	protected int bufferedLength;

	protected void engineSetMode(String modeName) throws NoSuchAlgorithmException
	{
		// Names compare case-insensitively, and anything other than ECB or CBC throws.
		if (modeName.equalsIgnoreCase("ECB"))
		{
			mode = new ECBMode(this);
		}
		else if (modeName.equalsIgnoreCase("CBC"))
		{
			mode = new CBCMode(this);
		}
		else
		{
			throw new NoSuchAlgorithmException("Unsupported mode: " + modeName);
		}
	}
	
	protected void engineSetPadding(String paddingScheme) throws NoSuchPaddingException
	{
		if (paddingScheme.equalsIgnoreCase("PKCS5Padding"))
		{
			padding = new PKCS5Padding();
		}
		else if (paddingScheme.equalsIgnoreCase("NoPadding"))
		{
			padding = new NoPadding();
		}
		else
		{
			throw new NoSuchPaddingException("Unsupported padding: " + paddingScheme);
		}
		// Set after the choice so that both padding kinds get the current block size.
		padding.setBlockSize(engineGetBlockSize());
	}
	
	protected byte[] engineGetIV()
	{
		// IV taken from the mode at init
		return iv;
	}
	
	protected AlgorithmParameters engineGetParameters()
	{
		return null;
	}
	
	/**
	 * Counts buffered bytes plus the new input, plus whatever the padding would add for that
	 * total.
	 */
	protected int engineGetOutputSize(int inLength) 
	{
		int blocksize = engineGetBlockSize();
		int inLen = inLength + getBufferedDataLength();
		int padLength = padding.padLength(inLen);
		return inLen + padLength;
	}
	
	protected void engineInit(int mode, Key key, SecureRandom random) throws InvalidKeyException
	{
		try
		{
			// Delegates with a null spec; the checked exception from that overload is swallowed
			// here.
			engineInit(mode, key, (AlgorithmParameterSpec) null, random);
		}
		catch (InvalidAlgorithmParameterException exc)
		{
			// this should not happen
		}
	}
	
	/**
	 * Resolved lazily by the first engineInit call that receives AlgorithmParameters, then reused.
	 */
	static Class ivParameterSpecClass;

	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		setOpmode(opmode);
		setRandom(random);
		// The IV is read from the mode after its init, so engineGetIV returns null until init has
		// run.
		mode.init(opmode, params, random);
		setIv(mode.getIv());
	}
	
	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		try
		{
			// Null parameters give a null spec, the same as initialising without parameters;
			// otherwise they are converted to an IvParameterSpec.
			AlgorithmParameterSpec spec = params == null ? null : params.getParameterSpec(ivParameterSpecClass == null ? (ivParameterSpecClass = classForName("javax.crypto.spec.IvParameterSpec")) : ivParameterSpecClass);
			engineInit(opmode, key, spec, random);
		}
		catch (InvalidParameterSpecException e)
		{
			// A conversion failure is rethrown naming the class of the given parameters.
			throw new InvalidAlgorithmParameterException("Unable to initialize cipher with algorithm parameters of class: " + params.getClass().getName());
		}
	}
	
	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen)
	{
		byte[] outputBytes = null;
		int outputLen = 0;
		try
		{
			// The array is sized for block-aligned output, then trimmed below to the bytes
			// actually written.
			outputBytes = new byte[getOutputBufferSize(inputLen, false)];
			outputLen = engineUpdate(input, inputOffset, inputLen, outputBytes, 0);
		}
		catch (ShortBufferException e)
		{
			// ignored
		}
		catch (IllegalBlockSizeException e)
		{
			// ignored
		}
		
		if (outputLen < outputBytes.length)
		{
			byte[] tmpBytes = new byte[outputLen];
			System.arraycopy(outputBytes, 0, tmpBytes, 0, outputLen);
			outputBytes = tmpBytes;
		}

		return outputBytes;
	}

	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException
	{
		int numBytesRequired = 0;
		try
		{
			// This must run before getBufferedData below, which reads the buffer and resets
			// bufferedLength to 0.
			numBytesRequired = getOutputBufferSize(inputLen, false);
		}
		catch (IllegalBlockSizeException e)
		{
			// ignored
		}
		
		// When nothing is required, all of the input simply goes into the buffer, so no size check
		// is needed.
		if (numBytesRequired > 0 && output.length - outputOffset < numBytesRequired)
			throw new ShortBufferException("Output buffer too small: " + numBytesRequired + " bytes required.");

		int bufferedDataLength = getBufferedDataLength();
		
		// determines how many bytes of the input data will need to be buffered
		// when the update operation is finished
		int bufferedInputLength = inputLen + bufferedDataLength - numBytesRequired;

		byte[] newInput = new byte[ inputLen + bufferedDataLength ];

		getBufferedData(newInput, 0);

		// copy the new input bytes into the newInput buffer, which might have
		// already been partialy initialized with buffered bytes
		System.arraycopy(input, inputOffset, newInput, bufferedDataLength,
				inputLen);

		int blockSize = engineGetBlockSize();
		int numBytesWritten = 0;

		// Only the first numBytesRequired bytes are transformed, one block at a time; the rest of
		// newInput is buffered again.
		for (int i = 0; i < numBytesRequired; i += blockSize)
		{
			numBytesWritten += transformBlock(newInput, i, blockSize, output,
					outputOffset + numBytesWritten);
		}

		// save bytes that appear after all complete blocks into a buffer so
		// that they can be buffered when another update operation is performed.
		addBufferedData(newInput, numBytesRequired, bufferedInputLength);

		return numBytesWritten;
	}

	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException
	{
		// The size is computed before the call below drains the buffer; unaligned input without
		// padding throws IllegalBlockSizeException here.
		byte[] outputBytes = new byte[getOutputBufferSize(inputLen, true)];
		int outputLen = 0;
		try
		{
			outputLen = engineDoFinal(input, inputOffset, inputLen, outputBytes, 0);
		}
		catch (ShortBufferException e)
		{
			// ignored
		}
		
		if (outputLen < outputBytes.length)
		{
			byte[] tmpBytes = new byte[outputLen];
			System.arraycopy(outputBytes, 0, tmpBytes, 0, outputLen);
			outputBytes = tmpBytes;
		}
		return outputBytes;
	}
	
	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) 
							throws ShortBufferException, IllegalBlockSizeException, BadPaddingException
	{
		int bufferedLen = getBufferedDataLength();
		byte[] newInput = new byte[inputLen + bufferedLen];

		// copy any buffered bytes into the new input
		getBufferedData(newInput, 0);

		// copy the new input bytes into the newInput buffer, which might have
		// already been partly initialized with buffered bytes
		if (inputLen > 0)
			System.arraycopy(input, inputOffset, newInput, bufferedLen, inputLen);

		// determine how many bytes of input need to be transformed
		int blockSize = engineGetBlockSize();
		// Example with block size 8: 13 bytes give a 5-byte last block after 8 full bytes; 16
		// bytes give an 8-byte last block after 8; 0 bytes give 0 and 0.
		int numBlockBytes = newInput.length % blockSize;
		if (numBlockBytes == 0 && (newInput.length > 0))
		{
			numBlockBytes = blockSize;
		}

		int length = 0;

		if (newInput.length > 0)
		{
			length = newInput.length - numBlockBytes;
		}

		// Transform all full-length blocks before the last one
		int numBytesWritten = 0;
		
		for (int i = 0; i < length; i += blockSize)
		{
			numBytesWritten += transformBlock(newInput, i, blockSize, output, outputOffset + numBytesWritten);
		}

		// pad the last block if in encrypt mode or check the padding
		// if in decrypt mode
		numBytesWritten += transformBlockFinal(newInput, length, numBlockBytes, output, outputOffset + numBytesWritten);

		return numBytesWritten;
	}
	
	// Transform a full-length block according to the encrypt/decrypt mode.
	protected int transformBlock(byte[] input, int inputOffset, int inputBlockLen, byte[] output, int outputOffset) throws ShortBufferException
	{
		int bytesWritten = 0;
		// Any opmode other than encrypt or decrypt writes nothing and returns 0.
		if (opmode == Cipher.ENCRYPT_MODE)
			bytesWritten = encryptBlock(input, inputOffset, inputBlockLen, output, outputOffset);
		else if (opmode == Cipher.DECRYPT_MODE)
			bytesWritten = decryptBlock(input, inputOffset, inputBlockLen, output, outputOffset);
		return bytesWritten;
	}
	
	protected int transformBlockFinal(byte[] input, int inputOffset, int numBlockBytes, byte[] output, int outputOffset) throws ShortBufferException, BadPaddingException
	{	
		int bytesWritten = 0;
		
		// This cipher is passed to the padding along with the last block, which may be partial or
		// empty.
		if (opmode == Cipher.ENCRYPT_MODE)
			bytesWritten = getPadding().padAndEncrypt(this, input, inputOffset, numBlockBytes, output, outputOffset);
		else if (opmode == Cipher.DECRYPT_MODE)
			bytesWritten = getPadding().decryptAndUnpad(this, input, inputOffset, numBlockBytes, output, outputOffset);
		return bytesWritten;
	}

	protected abstract int engineEncryptBlock(byte[] input, int inputOffset, int inputBlockLen, byte[] output, int outputOffset);

	protected abstract int engineDecryptBlock(byte[] input, int inputOffset, int inputBlockLen, byte[] output, int outputOffset);

	protected void checkBufferedData()
	{
		// The buffer is allocated lazily at the block size, and reallocated and emptied if the
		// block size no longer matches.
		if (bufferedData == null || 
			bufferedData.length != engineGetBlockSize())
		{
			bufferedData = new byte[engineGetBlockSize()];
			bufferedLength = 0;
		}
	}
	
	protected int getBufferedDataLength()
	{
		checkBufferedData();
		return bufferedLength;
	}

	protected void getBufferedData(byte[] buffer, int offset)
	{
		checkBufferedData();
		System.arraycopy(bufferedData, 0, buffer, offset, bufferedLength);
		// Reading the buffer empties it, so callers copy it out before adding any new data.
		bufferedLength = 0;
	}
	
	protected void addBufferedData(byte[] buffer, int offset, int length)
	{
		checkBufferedData();
		// Callers keep length within the remaining capacity; engineUpdate leaves at most one block
		// buffered.
		System.arraycopy(buffer, offset, bufferedData, bufferedLength, length);
		bufferedLength += length; 
	}
	
	protected int getOpmode()
	{
		return opmode;
	}

	protected void setOpmode(int i)
	{
		opmode = i;
	}

	protected Padding getPadding()
	{
		return padding;
	}
	
	protected void setRandom(SecureRandom random)
	{
		this.random = random;
	}
	
	protected void setIv(byte[] iv)
	{
		this.iv = iv;
	}
	
	protected int getBlockSize()
	{
		return engineGetBlockSize();
	}
	
	protected int encryptBlock(byte[] input, int inputOffset, int inputBlockLen, byte[] output, int outputOffset)
	{
		return mode.encryptBlock(input, inputOffset, inputBlockLen, output, outputOffset);
	}

	protected int decryptBlock(byte[] input, int inputOffset, int inputBlockLen, byte[] output, int outputOffset)
	{
		return mode.decryptBlock(input, inputOffset, inputBlockLen, output, outputOffset);
	}

	
	int getOutputBufferSize(int inputLen, boolean finalUpdate) throws IllegalBlockSizeException
	{
		int blockSize = engineGetBlockSize();
		int bufLen = getBufferedDataLength();
		// Example with block size 8: 3 buffered plus 10 input gives remainder 5 and 8 required.
		int remainder = (inputLen + bufLen) % blockSize;
		int numBytesRequired = inputLen + bufLen - remainder;

		if (finalUpdate)
		{
			// Without added padding, a final total of 13 with block size 8 throws; with encrypt
			// padding, it needs 8 + 8 = 16.
			if (padding instanceof NoPadding || opmode != Cipher.ENCRYPT_MODE)
			{
				// no padding is added here, so the input must fill whole blocks
				if (remainder > 0)
					throw new IllegalBlockSizeException("Input data length not a multiple of blocksize.");
				else
					numBytesRequired = inputLen + bufLen - remainder;
			}
			else 
				numBytesRequired = inputLen + bufLen - remainder + blockSize;
		}
		else
		{
			// Example: while decrypting with padding, an aligned total of 16 yields 8 bytes,
			// keeping the last block for doFinal to unpad.
			if (opmode == Cipher.DECRYPT_MODE) {
				if (remainder == 0 && (inputLen + bufLen) >= blockSize && !(padding instanceof NoPadding))
					// leave one complete block in the buffer
					numBytesRequired = inputLen + bufLen - blockSize;
			}
		}
		return numBytesRequired; 
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class is rethrown as an unchecked error, so callers do not declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
