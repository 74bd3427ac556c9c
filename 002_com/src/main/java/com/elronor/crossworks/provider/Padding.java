package com.elronor.crossworks.provider;

import javax.crypto.BadPaddingException;

/**
 * The Padding class defines the abstract methods and functionality that classes for a
 * specific padding scheme must provide (i.e. PKCS5 padding, etc.).
 **/
public abstract class Padding
{

	/**
	 * The name of this padding scheme
	 */
	protected String name;

	/**
	 * The cipher block size
	 */
	protected int blockSize;

	/**
	 * Constructor.
	 *
	 * @param name the name of this padding scheme.
	 */
	protected Padding( String name )
	{
		this.name = name;
	}

	/**
	 * Must be called before pad or padAndEncrypt, because blockSize stays zero otherwise.
	 */
	protected void setBlockSize( int blockSize )
	{
		this.blockSize = blockSize;
	}

	/**
	 * Returns the name of this cipher padding scheme.
	 *
	 * @return the name of this cipher padding scheme.
	 */
	final String getName()
	{
		return name;
	}

	/**
	 * Pads a block of data.
	 *
	 * @param output the buffer of data to pad
	 * @param offset the starting offset of the input
	 * @param lengthInput the number of bytes to pad starting at offset
	 */
	abstract byte[] pad( byte[] output, int offset, int lengthInput )
		throws BadPaddingException;

	/**
	 * Removes the padding from data block.
	 *
	 * @param output the buffer of padded data
	 * @param offset the starting offset of the input
	 * @param lengthInput the number of bytes to unpad starting at offset
	 */
	abstract int unpad( byte[] output, int offset, int lengthInput )
		throws BadPaddingException;

	/**
	 * Calculate the length of padding to add.
	 *
	 * @param lengthInput the length of data all ready encrypted
	 */
	abstract int padLength( int lengthInput );

	/**
	 * Pads a block of data and encrypts it.
	 *
	 * @param cipher the block cipher algorithm to be used
	 * @param input the buffer of data to be encrypted
	 * @param offset the starting offset of the input
	 * @param lengthInput the number of bytes to encrypt starting at offset
	 * @param output the buffer to place the result
	 * @param outputOffset the offset in the output to place the result
	 *
	 * @return the total number of bytes output after encryption
	 */
	protected int padAndEncrypt( final BlockCipher cipher, byte[] input, final int offset,
								 final int lengthInput, byte[] output, final int outputOffset )
		throws BadPaddingException
	{
		// A partial tail is padded into one block. A full block or empty input is encrypted as it
		// stands and followed by a whole padding block, so unpad always finds at least one pad
		// byte. With an 8-byte block, 5 bytes give 8, 8 bytes give 16, and 0 bytes give 8.
		if (lengthInput != blockSize && lengthInput != 0)
		{
			return cipher.encryptBlock( pad(input, offset, lengthInput), 0, blockSize,
										output, outputOffset );
		}
		else // Full or empty final block: a whole padding block follows
		{
			byte[] b2 = new byte[ blockSize * 2 ];
			int totalOutput = 0;
			if (lengthInput != 0)
			{
				totalOutput += cipher.encryptBlock( input, offset, lengthInput,
													output, outputOffset );
			}
			// The padding block is written right after whatever data was already output.
			totalOutput += cipher.encryptBlock( pad(null, 0, 0), 0, blockSize,
												output, outputOffset + totalOutput );
			return totalOutput;
		}
	}

	/**
	 * Decrypts a block of data and then removes the padding.
	 *
	 * @param cipher the block cipher algorithm to be used
	 * @param input the buffer of data to be decrypted
	 * @param offset the starting offset of the input
	 * @param lengthInput the number of bytes to decrypt starting at offset
	 * @param output the buffer to place the result
	 * @param outputOffset the offset in the output to place the result
	 *
	 * @return the total number of bytes output after decryption
	 */
	protected int decryptAndUnpad( final BlockCipher cipher, byte[] input, int offset,
								   int lengthInput, byte[] output, int outputOffset )
		throws BadPaddingException
	{
		// unpad reads the pad count from the decrypted bytes at outputOffset + lengthInput - 1, so
		// decryption must fill those lengthInput bytes first. decryptBlock's return value is not
		// used.
		cipher.decryptBlock( input, offset, lengthInput, output, outputOffset );
		return unpad(output, outputOffset, lengthInput);
	}
}
