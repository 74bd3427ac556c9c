package com.elronor.crossworks.provider;

/**
 *	ECB Mode
 */
public class ECBMode extends Mode
{

	/**
	 *	Construct an ECB mode wrapped around the supplied cipher
	 */
	public ECBMode(BlockCipher wrappedCipher)
	{
		super( "ECB", wrappedCipher );
	}


	/**
	 *	Encrypt a single block
	 */
	protected int encryptBlock(
			byte[] in, int lOff, int lLen,
			byte[] out, int oOff)
	{
		return wrappedCipher.engineEncryptBlock(in, lOff, lLen, out, oOff);
	}


	/**
	 *	Decrypt a Block
	 */
	protected int decryptBlock(
			byte[] in, int lOff, int lLen,
			byte[] out, int oOff)
	{
		return wrappedCipher.engineDecryptBlock(in, lOff, lLen, out, oOff);
	}
}
