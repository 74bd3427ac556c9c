/*
 * Failure to build or use an MCD handler; the configuration and invalid-document exceptions extend
 * it.
 */
package com.elronor.businessprotocol.mcd;

public class McdHandlerException extends McdException {
    public McdHandlerException() { super(); }
    public McdHandlerException(String message) { super(message); }
    public McdHandlerException(String message, Throwable nestedException) { super(message, nestedException); }
}
