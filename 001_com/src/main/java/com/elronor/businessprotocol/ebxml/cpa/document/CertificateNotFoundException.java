package com.elronor.businessprotocol.ebxml.cpa.document;

/**
 * An exception indicating an error where the associated certificate 
 * could not be located.
 */
public class CertificateNotFoundException extends CpaDocumentException {

    /**
     * Creates a new CertificateNotFoundException.
     */
    public CertificateNotFoundException() {
        // Extends CpaDocumentException, so any handler that catches CpaDocumentException also
        // catches a missing certificate. Catch this type first where the two need different
        // handling.
        super();
    }
    
    /**
     * Creates a new CertificateNotFoundException
     * @param message A descriptive message describing why this exception is thrown.
     */
    public CertificateNotFoundException(String message) {
        super(message);
    }
    
    /**
     * Creates a new CertificateNotFoundException
     * @param message A descriptive message describing why this exception is thrown.
     * @param cause Any throwable that caused this exception to occur.
     */
    public CertificateNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

}
