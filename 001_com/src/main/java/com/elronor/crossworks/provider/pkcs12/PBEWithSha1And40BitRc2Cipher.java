package com.elronor.crossworks.provider.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * Provides the implementation of the PBEWithSHA1And40BitRC2-CBC
 * algorithm.
 */
public class PBEWithSha1And40BitRc2Cipher extends PKCS12PbeCipher
{
	
	/**
	 * Create a new instance of PBEWithSha1And40BitRc2Cipher.
	 * @exception java.security.NoSuchAlgorithmException The cipher algorithm metadata is invalid.
	 * @exception javax.crypto.NoSuchPaddingException The padding metadata is invalid.
	 */
	public PBEWithSha1And40BitRc2Cipher()
			throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		// SHA-1 derivation of a 40-bit (5-byte) key. This uses the same RC2 CBC transformation as
		// the 128-bit class; only the key size differs.
		super(
			AlgorithmIdentifier.rc2_CBC.getTransformation(),
			40,
			AlgorithmIdentifier.sha1);
	}
	
}
