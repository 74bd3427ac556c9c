package com.elronor.crossworks.provider.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * Provides the implementation of the PBEWithSHA1AndDESede-CBC
 * algorithm.
 */
public class PBEWithSha1AndDesEde3Cipher extends PKCS12PbeCipher
{
	
	/**
	 * Create a new instance of PBEWithSha1AndDesEde3Cipher.
	 * @exception java.security.NoSuchAlgorithmException The cipher algorithm metadata is invalid.
	 * @exception javax.crypto.NoSuchPaddingException The padding metadata is invalid.
	 */
	public PBEWithSha1AndDesEde3Cipher()
			throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		// SHA-1 derivation of a 192-bit (24-byte) key, three 8-byte DES keys, for the DES-EDE3 CBC
		// transformation.
		super(
			AlgorithmIdentifier.des_EDE3_CBC.getTransformation(),
			192,
			AlgorithmIdentifier.sha1);
	}
	
}
