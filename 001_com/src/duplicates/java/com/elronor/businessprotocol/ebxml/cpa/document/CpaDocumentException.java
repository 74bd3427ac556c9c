package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.ebxml.cpa.CpaException;

/**
 * Thrown by the CpaDocument class for all cpa document related exceptions.
 */
public class CpaDocumentException extends CpaException {

    /**
     * Creates a new CpaDocumentException.
     */
    public CpaDocumentException() {
        // CertificateNotFoundException extends this class. Because it extends CpaException,
        // handlers for CpaException also catch it and its subclasses.
        super();
    }

    /**
     * Creates a new CpaDocumentException
     * @param message A descriptive message describing why this exception is thrown.
     */
    public CpaDocumentException(String message) {
        super(message);
    }

    /**
     * Creates a new CpaDocumentException
     * @param message A descriptive message describing why this exception is thrown.
     * @param cause Any throwable that caused this exception to occur.
     */
    public CpaDocumentException(String message, Throwable cause) {
        super(message, cause);
    }

}
