package com.elronor.businessprotocol.correlation;

/**
 * Exception object containing a "duplicate" conversation error...
 *
 * @see CorrelationManagerException
 */
public class DuplicateCorrelationEntryException extends CorrelationEntryException {

    /**
     * Construct a new exception object
     */
    public DuplicateCorrelationEntryException() {
        // ConversationHandler's add methods throw this when findByMessageId already returns an
        // entry for the same message ID and direction. It is a CorrelationEntryException, not a
        // CorrelationManagerException.
        super();
    }

    /**
     * Construct a new exception object containing a detailed message
     *
     * @param message the message containing the detailed information
     */
    public DuplicateCorrelationEntryException(String message) {
        super(message);
    }

    /**
     * Construct a new exception object with a detailed message and
     * the wrapped error
     *
     * @param message the message containing the detailed information
     * @param wrappedException the exception to wrap
     */
    public DuplicateCorrelationEntryException(String message, Throwable wrappedException) {
        super(message, wrappedException);
    }

}
