package com.elronor.crossworks;

import java.security.cert.CertificateException;

/**
 * Thrown when an exception occurs while manipulating the validity of a certification path. An
 * index into the certpath is included to indicate what certificate in the path caused the
 * exception to be thrown.
 */
public class CertificatePathException extends CertificateException {
    // //////////////////////////////////
    // a. Members
    //
    protected int index = -1;

    // //////////////////////////////////
    // b. Construction
    //
    public CertificatePathException(String msg) {
        // The one-argument form leaves index at -1, which means the failing position is unknown.
        super(msg);
    }

    public CertificatePathException(String msg, int idx) {
        this(msg);
        index = idx;
    }

    // //////////////////////////////////
    // c. Collaboration
    //
    public int getIndex() {
        return index;
    }

    public String toString() {
        // An index of 2 gives "Error at path index 2: " followed by the superclass text. An index
        // of -1 gives the "unknown" prefix.
        return ((index == -1) ? "Error at unknown path index: " : "Error at path index " + index
                + ": ")
                + super.toString();
    }
}
