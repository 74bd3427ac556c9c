/*
 * Stand-in for TransformException of the IBM XML Security Suite (com.ibm.xml.dsig), which no registry
 * serves. A transform of a reference that failed.
 */
package com.ibm.xml.dsig;

public class TransformException extends XSignatureException {

    public TransformException(String message) {
        super(message);
    }

    public TransformException(Exception cause) {
        super(cause);
    }
}
