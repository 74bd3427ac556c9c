package com.elronor.idk.profile.tree.cop;

import com.elronor.util.WrappedException;

/**
 * This exception is thrown when an <i>ICertificateFactory</i> cannot create
 * or rebuild an existing x509 certificate from the stroed or incoming 
 * information contained within a <i>CoP Certificate</i> element.
 *
 * @see ICertificateFactory ICertificateFactory
 */
public class CertificateCreationException extends WrappedException
{

	public CertificateCreationException() {
		super();
	}

	public CertificateCreationException( String message ) {
		super( message );
	}

	/**
	 * Keeps the factory's underlying failure as the cause together with a message; the other forms
	 * drop one or both.
	 */
	public CertificateCreationException( String message, Throwable cause ) {
		super( message, cause );
	}

	public CertificateCreationException( Throwable cause ) {
		super( cause );
	}

}
