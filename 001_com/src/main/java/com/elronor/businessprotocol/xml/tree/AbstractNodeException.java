package com.elronor.businessprotocol.xml.tree;

import com.elronor.util.WrappedException;

/**
 * Superclass for unexpected errors on node operations.
 */
public class AbstractNodeException extends WrappedException {

//------------------------------------------------------------------------------
//
//  Constructors
//
//------------------------------------------------------------------------------
    /**
     * Default constructor.
     */
    public AbstractNodeException() {
        // Uses an empty message rather than null.
        super("");
    }

    /**
     * This constructor takes a message to construct an exception with.
     *
     * @param message                   message with which the exception's message
     *                                  should be new
     */
    public AbstractNodeException(String message) {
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
    public AbstractNodeException(String message, Throwable ex) {
        // This is the common base of the document and element exceptions. The interface methods
        // declare this type, so one catch covers both families. The cause is handed on to
        // WrappedException.
        super(message, ex);
    }
}
