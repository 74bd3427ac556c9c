package com.elronor.businessprotocol.xml.tree;

/**
 * Exception that is thrown when the Document is structured incorrectly.
 */
public class InvalidDocumentException extends AbstractDocumentException {

//------------------------------------------------------------------------------
//
//  Constructors
//
//------------------------------------------------------------------------------
    /**
     * Default constructor.
     */
    public InvalidDocumentException() {
        // Uses an empty message rather than null.
        super("");
    }

    /**
     * This constructor takes a message to construct an exception with.
     *
     * @param message                   message with which the exception's message
     *                                  should be new
     */
    public InvalidDocumentException(String message) {
        super(message);
    }

    /**
     * This constructor takes a message and the exception to wrap.  This
     * allows developers to wrap exceptions in this exception, yet still
     * get the wrapped exception's message for catch/rethrow purposes.  
     *
     * @param message                   message with which the exception's message
     *                                  should be new
     * @param ex                        underlying exception
     */
    public InvalidDocumentException(String message, Throwable ex) {
        // Declared by AbstractDocument.validate. It is a subclass of AbstractDocumentException, so
        // when both are caught, the clause for this type must come first.
        super(message, ex);
    }
}
