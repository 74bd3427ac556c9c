package com.elronor.packager.digester;

import com.elronor.crossworks.AlgorithmIdentifier;

import java.security.NoSuchAlgorithmException;

/**
 * This interface is used by the Packager framework to enable the digest calculations to 
 * be centralized by the application.
 */
public interface MessageDigestProvider
{
	/**
	 * Return the digest of a message
	 * Return null if no digest can be created
	 * @return		the message digest in byte array format
	 */
	public byte[] getDigest();

	/**
	 * Return the algorithm used to generate the message digest
	 * @return		the algorithm for the message digest
	 */
	public AlgorithmIdentifier getDigestAlgorithm();

   /**
    * Set the digest algorithm.  This method is called by the Packager 
	* framework.
	* @param algorithm the new algorithm to use for the digest
	* @throws NoSuchAlgorithmException 
	*/
    public void setDigestAlgorithm(AlgorithmIdentifier algorithm) 
	   throws NoSuchAlgorithmException;
}
