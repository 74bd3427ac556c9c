/*
 * Raised when a document lacks a non-empty PackagingProtocol standard or version, so no handler
 * can be chosen.
 */
package com.elronor.businessprotocol.mcd;

public class McdInvalidDocumentException extends McdHandlerException {
    public McdInvalidDocumentException() { super(); }
    public McdInvalidDocumentException(String message) { super(message); }
    public McdInvalidDocumentException(String message, Throwable nestedException) { super(message, nestedException); }
}
