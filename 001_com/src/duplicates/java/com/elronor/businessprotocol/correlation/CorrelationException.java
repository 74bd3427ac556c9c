package com.elronor.businessprotocol.correlation;

import com.elronor.util.WrappedException;

/**
 * An exception while processing the correlation entry (or conversation)
 *
 * @see CorrelationEntryException
 * @see CorrelationManagerException
 */
public class CorrelationException extends WrappedException {

    /**
     * Constructs the exception object
     */
    public CorrelationException() {
        // An empty message, not null. The no-argument constructors of the entry, manager and
        // duplicate-entry exceptions all end here.
        super("");
    }

    /**
     * Constructs the exception object with a detailed message
     *
     * @param message the message containing the detailed information
     */
    public CorrelationException(String message) {
        super(message);
    }

    /**
     * Constructs the exception object with a detailed message and a wrapped exception.
     *
     * @param message the message containing the detailed information
     * @param wrappedException the exception to wrap
     */
    public CorrelationException(String message, Throwable wrappedException) {
        // Both subclasses forward their two-argument constructors here.
        super(message, wrappedException);
    }

}
