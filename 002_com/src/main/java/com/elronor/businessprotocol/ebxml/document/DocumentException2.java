package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.EbxmlException;

/**
 * Base exception for the document classes. It only forwards to EbxmlException, so a handler for
 * EbxmlException also catches it and its subclasses.
 */
public class DocumentException2 extends EbxmlException {

    /**
     * Construct a new DocumentException.
     */
    public DocumentException2() {
        super();
    }

    /**
     * Construct a new DocumentException with an explanatory message.
     * @param message a description of the exception.
     */
    public DocumentException2(String message) {
        super(message);
    }

    /**
     * Construct a new DocumentException wrapping
     *  an encapsulated exception.
     * @param message a description of the exception.
     * @param cause the encapsulated throwable exception.
     */
    public DocumentException2(String message, Throwable cause) {
        super(message, cause);
    }
}
