package com.elronor.businessprotocol.correlation;

/**
 * CorrelationEntryException is thrown when errors occur while working with a CorrelationEntry.
 * These exceptions are more specific than simply accessing the store and will typically be thrown
 * from methods on the CorrelationEntry interface.
 *
 * @see CorrelationEntry
 */
public class CorrelationEntryException extends CorrelationException {
    /**
     * Create a CorrelationEntryException with an empty message.
     */
    public CorrelationEntryException() {}

    /**
     *
     * Create a CorrelationEntryException with supplied detail message.
     *
     * @param message The detail message.
     */
    public CorrelationEntryException(String message) {
        // All constructors delegate to CorrelationException; the empty one does so implicitly and
        // so ends up with an empty message.
        super(message);
    }

    /**
     * Create a CorrelationEntryException with detail message and nested Throwable.
     *
     * @param message The detail message.
     * @param t The nested Throwable.
     */
    public CorrelationEntryException(String message, Throwable t) {
        // Catching CorrelationException also catches this type.
        super(message, t);
    }
}
