package com.elronor.businessprotocol.xml.tree;

/**
 * Exception that is thrown when the Element is structured incorrectly.
 */
public class InvalidElementException extends AbstractElementException {

//------------------------------------------------------------------------------
//
//  Constructors
//
//------------------------------------------------------------------------------
    /**
     * Default constructor.
     */
    public InvalidElementException() {
        // Uses an empty message rather than null.
        super("");
    }

    /**
     * This constructor takes a message to construct an exception with.
     *
     * @param message                   message with which the exception's message
     *                                  should be new
     */
    public InvalidElementException(String message) {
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
    public InvalidElementException(String message, Throwable ex) {
        // Thrown by the AbstractElement(Node) constructor on any failure. It is a subclass of
        // AbstractElementException, so when both are caught, the clause for this type must come
        // first.
        super(message, ex);
    }
}
