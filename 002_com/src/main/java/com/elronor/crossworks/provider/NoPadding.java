package com.elronor.crossworks.provider;

import javax.crypto.BadPaddingException;

/**
 * The NoPadding class is a padding scheme that adds no padding and only accepts
 * data whose length is a whole number of blocks.
 **/
class NoPadding
	extends Padding
{

	/**
	 * Constructor.
	 */
	NoPadding()
	{
		super( "NoPadding" );
	}

	/**
	 * Set the block size here or through setBlockSize before pad is used. With the default of
	 * zero, pad rejects every non-empty input.
	 */
	NoPadding( int blockSize )
	{
		super( "NoPadding" );
		setBlockSize( blockSize );
	}

	/**
	 * Checks that a block of data needs no padding and returns it unchanged.
	 *
	 * @param output the buffer of data
	 * @param offset the starting offset of the input
	 * @param lengthInput the number of bytes to pad starting at offset
	 */
	byte[] pad( byte[] output, int offset, int lengthInput )
		throws BadPaddingException
	{
		// Only whole blocks pass. With an 8-byte block, 0, 8 or 16 bytes pass, while 7 bytes
		// throw. The buffer comes back unchanged.
		if ( blockSize == 0 ? lengthInput != 0 : lengthInput % blockSize != 0 )
		{
			throw new BadPaddingException( "Input data length not a multiple of blocksize." );
		}
		return output;
	}

	/**
	 * Returns the length of the data block, which carries no padding.
	 *
	 * @param output the buffer of data
	 * @param offset the starting offset of the input
	 * @param lengthInput the number of bytes to unpad starting at offset
	 */
	int unpad( byte[] output, int offset, int lengthInput )
		throws BadPaddingException
	{
		// No padding is stripped, so the full length is the data length.
		return lengthInput;
	}

	/**
	 * Calculate the length of padding to add, which is always zero.
	 *
	 * @param lengthInput the length of data all ready encrypted
	 */
	int padLength( int lengthInput )
	{
		return 0;
	}

	/**
	 * Checks the length of a block of data and encrypts it.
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
		// This call only checks the length and its result is ignored. The input buffer itself is
		// then encrypted; an empty final block returns 0 without calling the cipher.
		pad(input, offset, lengthInput);
		return lengthInput == 0 ? 0 : cipher.encryptBlock( input, offset, lengthInput, output, outputOffset );
	}

	/**
	 * Decrypts a block of data, if there is any.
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
	{
		int totalOutput = 0;
		// An empty final block returns 0 without calling the cipher.
		if (lengthInput != 0)
		{
			totalOutput = cipher.decryptBlock( input, offset, lengthInput, output, outputOffset );
		}
		return totalOutput;
	}
}
