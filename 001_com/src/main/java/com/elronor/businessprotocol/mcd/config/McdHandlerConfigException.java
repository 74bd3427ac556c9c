package com.elronor.businessprotocol.mcd.config;

import com.elronor.businessprotocol.mcd.McdException;

/**
 * Configuration failure that keeps the underlying cause, as getMessagingProtocol does when it
 * wraps a lookup exception.
 */
public class McdHandlerConfigException extends McdException {
    /**
     * Creates a new <code>McdHandlerConfigException</code>.
     */
    public McdHandlerConfigException() {
        super();
    }

    /**
     * Creates a new <code>McdHandlerConfigException</code>.
     *
     * @param message The message of the exception being thrown.
     */
    public McdHandlerConfigException(String message) {
        super(message);
    }

    /**
     * Creates a new <code>McdHandlerConfigException</code>.
     *
     * @param message The message of the exception being thrown.
     * @param exception The exception being thrown.
     */
    public McdHandlerConfigException(String message, Throwable exception) {
        super(message, exception);
    }
}
