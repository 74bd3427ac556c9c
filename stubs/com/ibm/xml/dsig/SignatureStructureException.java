/*
 * Stand-in for SignatureStructureException of the IBM XML Security Suite (com.ibm.xml.dsig), which no registry
 * serves. A Signature element that is not built as XML Signature says.
 */
package com.ibm.xml.dsig;

public class SignatureStructureException extends XSignatureException {

    public SignatureStructureException(String message) {
        super(message);
    }
}
