package com.elronor.businessprotocol.xml.tree;

/**
 * Exception for unexpected errors on element operations.
 */
public class AbstractElementException extends AbstractNodeException {

//------------------------------------------------------------------------------
//
//  Constructors
//
//------------------------------------------------------------------------------
    /**
     * Default constructor.
     */
    public AbstractElementException() {
        // Uses an empty message rather than null.
        super("");
    }

    /**
     * This constructor takes a message to construct an exception with.
     *
     * @param message                   message with which the exception's message
     *                                  should be new
     */
    public AbstractElementException(String message) {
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
    public AbstractElementException(String message, Throwable ex) {
        // The cause is passed up with the message. InvalidElementException extends this class, so
        // a catch clause for the subclass must come before one for this type.
        super(message, ex);
    }
}
