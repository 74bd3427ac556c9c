/*
 * Thrown when the handler configuration yields no handler class; catching McdHandlerException also
 * catches it.
 */
package com.elronor.businessprotocol.mcd;

public class McdConfigurationException extends McdHandlerException {
    public McdConfigurationException() { super(); }
    public McdConfigurationException(String message) { super(message); }
    public McdConfigurationException(String message, Throwable nestedException) { super(message, nestedException); }
}
