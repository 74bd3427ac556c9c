package com.elronor.crossworks;

import java.security.GeneralSecurityException;

/**
 * Security exceptions specific to PKI tasks. General errors are reported using the Java-defined
 * error types <code>General[Security|Key]Exception</code>.
 */
public class CrossworksSecurityException extends GeneralSecurityException {

	/**
	 * Create.
	 */
	public CrossworksSecurityException() {
		// Because this extends GeneralSecurityException, callers that catch general security
		// errors also catch it.
		super();
	}

	/**
	 * Create.
	 */
	public CrossworksSecurityException(String msg) {
		super(msg);
	}
}
