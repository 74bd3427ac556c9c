package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.ebxml.cpa.CpaException;

/**
 * An exception indicating that a value required for proper document 
 * processing is not present in the CPA.
 */
public class CpaValueNotPresentException extends CpaException {

    /**
     * Creates a new CpaValueNotPresentException.
     */
    public CpaValueNotPresentException() {
        // Extends CpaException directly, not CpaDocumentException. A handler for
        // CpaDocumentException does not catch it; catch CpaException or this type itself.
        super();
    }

    /**
     * Creates a new CpaValueNotPresentException
     * @param message A descriptive message describing why this exception is thrown.
     */
    public CpaValueNotPresentException(String message) {
        super(message);
    }

    /**
     * Creates a new CpaValueNotPresentException
     * @param message A descriptive message describing why this exception is thrown.
     * @param cause Any throwable that caused this exception to occur.
     */
    public CpaValueNotPresentException(String message, Throwable cause) {
        super(message, cause);
    }

}
