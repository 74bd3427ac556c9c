package com.elronor.businessprotocol.correlation;

/**
 * CorrelationQueryException is thrown when errors occur while working with the methods of the
 * CorrelationStore interface, such as creating, saving or searching for records.
 *
 * @see CorrelationStore
 */
public class CorrelationQueryException extends CorrelationException {
    /**
     * Create a CorrelationQueryException with an empty message.
     */
    public CorrelationQueryException() {}

    /**
     * Create a CorrelationQueryException with supplied detail message.
     *
     * @param message The detail message.
     */
    public CorrelationQueryException(String message) {
        // Raised by JdbcCorrelationStore for null arguments, and by ConversationEntryHandler for a
        // document without a MessageId.
        super(message);
    }

    /**
     * Create a CorrelationQueryException with detail message and nested Throwable.
     *
     * @param message The detail message.
     * @param t The nested Throwable.
     */
    public CorrelationQueryException(String message, Throwable t) {
        // Store methods wrap SQL and I/O failures here as the cause.
        super(message, t);
    }
}
