package com.elronor.businessprotocol.xml.tree;

/**
 * Exception for unexpected errors on document operations.
 */
public class AbstractDocumentException extends AbstractNodeException {

//------------------------------------------------------------------------------
//
//  Constructors
//
//------------------------------------------------------------------------------
    /**
     * Default constructor.
     */
    public AbstractDocumentException() {
        // Uses an empty message rather than null.
        super("");
    }

    /**
     * This constructor takes a message to construct an exception with.
     *
     * @param message                   message with which the exception's message
     *                                  should be new
     */
    public AbstractDocumentException(String message) {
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
    public AbstractDocumentException(String message, Throwable ex) {
        // The cause is passed up so the wrapped exception is not lost. InvalidDocumentException
        // extends this class, so a catch for this type also catches it.
        super(message, ex);
    }
}
