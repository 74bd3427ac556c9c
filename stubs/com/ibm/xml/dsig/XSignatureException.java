/*
 * Stand-in for XSignatureException of the IBM XML Security Suite (com.ibm.xml.dsig), which no registry
 * serves. An error while signing or verifying.
 */
package com.ibm.xml.dsig;

public class XSignatureException extends Exception {

    public XSignatureException(String message) {
        super(message);
    }

    public XSignatureException(Exception cause) {
        super(cause.toString(), cause);
    }
}
