package com.elronor.crossworks.provider;

import javax.crypto.BadPaddingException;

/**
 * The PKCS5Padding class defines the functionality needed to pad the data for a
 * trailing block according to the PKCS #5 format.
 **/
class PKCS5Padding extends Padding
{

	/**
	 * Constructor.
	 */
	PKCS5Padding()
	{
		super( "PKCS5Padding" );
	}

	/**
	 * Pads a block of data according to the PKCS #5 padding algorithm.
	 *
	 * @param output the buffer of data to pad, or null for an empty block
	 * @param offset the starting offset of the input
	 * @param lengthInput the number of bytes to pad starting at offset
	 */
	byte[] pad( byte[] output, int offset, int lengthInput )
	{
		// Always returns one whole new block. For example, 5 bytes with an 8-byte block give the 5
		// data bytes followed by three bytes of value 3. A null buffer with length 0 gives a block
		// where every byte holds blockSize.
		byte[] b = new byte[blockSize];
		if ( output != null )
		{
			System.arraycopy( output, offset, b, 0, lengthInput );
		}

		for ( int n = lengthInput; n < blockSize; ++n )
		{
			b[n] = (byte) (blockSize - lengthInput);
		}

		return b;
	}

	/**
	 * Removes the padding from data block.
	 *
	 * @param output the buffer of padded data
	 * @param offset the starting offset of the input
	 * @param lengthInput the number of bytes to unpad starting at offset
	 */
	int unpad( byte[] output, int offset, int lengthInput )
		throws BadPaddingException
	{
		// The last byte holds the pad count, which must be between 1 and blockSize. For example, a
		// last byte of 3 in 16 bytes returns 13.
		int padLength = output[offset + lengthInput - 1] & 0xFF;
		if ( padLength < 1 || padLength > blockSize )
		{
			throw new BadPaddingException( "Invalid PKCS5 padding length: " + padLength );
		}
		return lengthInput - padLength;
	}

	/**
	 * Calculate the length of padding to add.
	 *
	 * @param lengthInput the length of data all ready encrypted
	 */
	int padLength( int lengthInput )
	{
		// With an 8-byte block, 13 bytes give 8 - 5 = 3, and 16 bytes give 8 - 0 = 8, a full
		// block. The result is always in the range 1 to blockSize.
		int extra = blockSize - (lengthInput % blockSize);
		if ( extra == 0 )
		{
			extra = blockSize;
		}
		return extra;
	}
}
