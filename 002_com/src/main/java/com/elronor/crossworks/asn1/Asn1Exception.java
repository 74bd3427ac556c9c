package com.elronor.crossworks.asn1;

import java.security.GeneralSecurityException;

/**
 * Signals a problem with ASN.1 data or its decoding.
 */
public class Asn1Exception extends GeneralSecurityException {	
	/**
	 * Creates a new <code>Asn1Exception</code>.
	 */
	public Asn1Exception() {
		// As a GeneralSecurityException, this is checked and is also caught by handlers for that
		// broader type.
		super();
	}	
	
	/**
	 * Creates a new <code>Asn1Exception</code> with the given
	 * detail message.
	 * @param msg the detail message for this exception.
	 */
	public Asn1Exception(String msg) {
		super(msg);
	}		
}
