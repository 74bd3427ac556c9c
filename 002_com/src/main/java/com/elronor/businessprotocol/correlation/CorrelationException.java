package com.elronor.businessprotocol.correlation;

import com.elronor.util.WrappedException;

/**
 * CorrelationException envelopes exceptions that may occur when accessing a CorrelationStore. It
 * extends WrappedException providing all of the exception wrapping capabilities. This is a root
 * class for more specific sub-class exceptions.
 *
 * @see WrappedException
 */
public class CorrelationException extends WrappedException {
    /**
     * Create a CorrelationException with an empty message.
     */
    public CorrelationException() {
        // Subclass no-argument constructors reach this one implicitly, so they also carry an empty
        // detail message rather than a null one.
        super("");
    }

    /**
     * Create a CorrelationException with supplied detail message.
     *
     * @param message The detail message.
     */
    public CorrelationException(String message) {
        // The message is passed unchanged to WrappedException.
        super(message);
    }

    /**
     * Create a CorrelationException with detail message and nested Throwable.
     *
     * @param message The detail message.
     * @param t The nested Throwable.
     */
    public CorrelationException(String message, Throwable t) {
        // Passing the cause on lets callers catch this type and still reach the underlying
        // failure.
        super(message, t);
    }
}
