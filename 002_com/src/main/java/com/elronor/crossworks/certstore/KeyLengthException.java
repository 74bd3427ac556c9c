package com.elronor.crossworks.certstore;

/**
 * Thrown when a certificate's key is shorter than the store accepts.
 */
public class KeyLengthException extends CertStoreException
{
	public KeyLengthException(String aMessage)
	{
		super(aMessage);
	}
}
