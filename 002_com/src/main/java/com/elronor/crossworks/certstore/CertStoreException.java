package com.elronor.crossworks.certstore;

import java.security.GeneralSecurityException;

/**
 * Form a more specific exception for certificate store errors.
 *
 */
public class CertStoreException extends GeneralSecurityException
{
	//--constructor------------------------------------------------------
	/**
	 * Constructs a CertStoreException with no detail message.
	 * A detail message is a String that describes this particular exception.
	 */
	public CertStoreException()
	{
		// As a GeneralSecurityException, it is caught by any handler for that type, so callers
		// need no separate catch.
		super();
	}

	/**
	 * Constructs a CertStoreException with the specified detail message.
	 * A detail message is a String that describes this particular exception.
	 */
	public CertStoreException(String aMessage)
	{
		super(aMessage);
	}
}
