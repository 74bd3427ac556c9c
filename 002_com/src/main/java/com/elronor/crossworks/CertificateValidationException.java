package com.elronor.crossworks;

/**
 * Thrown when an exception occurs while manipulating the validity of a certification path. An
 * index into the certpath is included to indicate what certificate in the path caused the
 * exception to be thrown.
 */
public class CertificateValidationException extends CertificatePathException {
    // //////////////////////////////////
    // b. Construction
    //
    public CertificateValidationException(String msg) {
        super(msg);
    }

    /**
     * idx is the path position of the failing certificate. The one-argument form records it as
     * unknown (-1).
     */
    public CertificateValidationException(String msg, int idx) {
        super(msg, idx);
    }
}
