package com.elronor.crossworks;
import java.security.cert.CertificateException;


/**
 * <p>
 * Crossworks-specific certification path exceptions.
 * </p>
 */
public class CrossworksCertPathException extends CertificateException {
    /**
	 * Instantiates a new crossworks cert path exception.
	 */
    public CrossworksCertPathException() {
        // Every constructor passes its arguments unchanged to CertificateException. The cause forms
        // hand the underlying exception on instead of dropping it.
        super();
    }

    /**
	 * Instantiates a new crossworks cert path exception.
	 * 
	 * @param msg
	 *            the msg
	 */
    public CrossworksCertPathException(String msg) {
        super(msg);
    }

    /**
	 * Instantiates a new crossworks cert path exception.
	 * 
	 * @param msg
	 *            the msg
	 * @param cause
	 *            the cause
	 */
    public CrossworksCertPathException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
	 * Instantiates a new crossworks cert path exception.
	 * 
	 * @param cause
	 *            the cause
	 */
    public CrossworksCertPathException(Throwable cause) {
        super(cause);
    }
}
