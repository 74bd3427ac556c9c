package com.elronor.businessprotocol.correlation;

/**
 * Exception object containing a conversation entry error...
 *
 * @see DuplicateCorrelationEntryException
 */
public class CorrelationEntryException extends CorrelationException {

    /**
     * Construct a new exception object
     */
    public CorrelationEntryException() {
        // Chains to CorrelationException(), which passes an empty message. Catching this type also
        // catches DuplicateCorrelationEntryException, which extends it and is thrown for a
        // repeated message ID and direction.
        super();
    }

    /**
     * Construct a new exception object with a detailed message
     *
     * @param message the message containing the detailed information
     */
    public CorrelationEntryException(String message) {
        super(message);
    }

    /**
     * Construct a new exception object with a detailed message and wrapped exception
     *
     * @param message the message containing the detailed information
     * @param wrappedException the exception to wrap
     */
    public CorrelationEntryException(String message, Throwable wrappedException) {
        super(message, wrappedException);
    }

}
