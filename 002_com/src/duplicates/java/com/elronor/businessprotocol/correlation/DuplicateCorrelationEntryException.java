package com.elronor.businessprotocol.correlation;

/**
 * DuplicateCorrelationEntryException may be thrown if an application attempts to create a new
 * record with keys that already exist.
 *
 */
public class DuplicateCorrelationEntryException extends CorrelationEntryException {
    /**
     * Create a DuplicateCorrelationEntryException with an empty message.
     */
    public DuplicateCorrelationEntryException() {}

    /**
     * Create a DuplicateCorrelationEntryException with supplied detail message.
     *
     * @param message The detail message.
     */
    public DuplicateCorrelationEntryException(String message) {
        // ConversationEntryHandler.addConversationEntry throws this when an entry with the same
        // message ID and direction is already stored.
        super(message);
    }

    /**
     * Create a DuplicateCorrelationEntryException with detail message and nested Throwable.
     *
     * @param message The detail message.
     * @param t The nested Throwable.
     */
    public DuplicateCorrelationEntryException(String message, Throwable t) {
        // Catching CorrelationEntryException also catches this type.
        super(message, t);
    }
}
