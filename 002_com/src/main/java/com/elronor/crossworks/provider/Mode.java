package com.elronor.crossworks.provider;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * The Mode class defines the abstract methods and functionality that classes for a
 * specific cipher mode must provide (i.e. ECB, CBC, etc.).
 **/
public abstract class Mode
{

	/**
	 * The block cipher that this mode wraps
	 */
	protected BlockCipher wrappedCipher;

	/**
	 * The init value
	 */
	protected byte[] iv;

	/**
	 * The name of this mode
	 */
	protected String name;

	/**
	 * Constructor.
	 *
	 * @param modeName
	 *            the name of this mode.
	 * @param cipher
	 *            the cipher to be used in this mode.
	 */
	protected Mode( String modeName, BlockCipher cipher )
	{
		// Only names and stores the cipher. Subclasses reach the cipher through wrappedCipher.
		this.name = modeName;
		this.wrappedCipher = cipher;
	}

	/**
	 * Returns the name of this cipher mode.
	 *
	 * @return the name of this cipher mode.
	 */
	final String getName()
	{
		return name;
	}

	/**
	 * Returns the initialization vector (iv) used in this cipher mode.
	 *
	 * @return the initialization vector used in this cipher mode.
	 */
	final byte[] getIv()
	{
		// Returns the stored array itself, not a copy, so a caller that changes it changes this
		// mode's IV. It stays null unless a subclass sets it.
		return iv;
	}

	/**
	 * Initializes the parameters used in this mode of our cipher instance.
	 * Does nothing by default; subclasses may override this according to their needs.
	 *
	 * @param opmode the operation mode this instance should use
	 * @param params the parameters to be used with this algorithm
	 * @param rand the source of randomness
	 */
	protected void init( int opmode, AlgorithmParameterSpec params, SecureRandom rand )
	{
		// The default leaves iv null. A mode that needs an IV must override this and set iv here,
		// before encryptBlock or decryptBlock use it.
		return;
	}

	/**
	 * Encrypts a block of data using this block cipher.
	 *
	 * @param input the buffer of data to be encrypted
	 * @param offset the starting offset of the input
	 * @param lengthInput the number of bytes to encrypt starting at offset
	 * @param output the buffer to place the result
	 * @param outputOffset the offset in the output to place the result
	 *
	 * @return the total number of bytes output after encryption
	 */
	protected abstract int encryptBlock( byte[] input, final int offset, final int lengthInput,
										   byte[] output, final int outputOffset );

	/**
	 * Decrypts a block of data using this block cipher.
	 *
	 * @param input the buffer of data to be decrypted
	 * @param offset the starting offset of the input
	 * @param lengthInput the number of bytes to decrypt starting at offset
	 * @param output the buffer to place the result
	 * @param outputOffset the offset in the output to place the result
	 *
	 * @return the total number of bytes output after decryption
	 */
	protected abstract int decryptBlock( byte[] input, final int offset, final int lengthInput,
										   byte[] output, final int outputOffset );
}
