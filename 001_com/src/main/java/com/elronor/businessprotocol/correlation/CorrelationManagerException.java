package com.elronor.businessprotocol.correlation;

/**
 * Exception object for errors of the correlation manager.
 *
 * @see DuplicateCorrelationEntryException
 */
public class CorrelationManagerException extends CorrelationException {

    /**
     * Constructs a new exception object
     */
    public CorrelationManagerException() {
        // ConversationHandler also throws this type for a missing message ID or a null correlation
        // ID, not only for manager failures. It does not catch DuplicateCorrelationEntryException,
        // which derives from CorrelationEntryException.
        super();
    }

    /**
     * Constructs a new exception object with a detailed message
     *
     * @param message the message containing the detailed information
     */
    public CorrelationManagerException(String message) {
        super(message);
    }

    /**
     * Constructs a new exception object with a detailed message and wrapped exception
     *
     * @param message the message containing the detailed information
     * @param wrappedException the exception to wrap
     */
    public CorrelationManagerException(String message, Throwable wrappedException) {
        super(message, wrappedException);
    }

}
