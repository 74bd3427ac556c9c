package com.elronor.businessprotocol.ebxml;

import com.elronor.util.WrappedException;

/**
 * Exception for errors in ebXML processing.
 *
 */
public class EbxmlException extends WrappedException {

    /**
     * Creates an EbxmlException with an empty message.
     *
     */
    public EbxmlException() {
        // The empty string keeps the detail message non-null for the no-argument form.
        super("");
    }

    /**
     * Creates an EbxmlException with the supplied detail message.
     *
     * @param message The detail message.
     */
    public EbxmlException(String message) {
        super(message);
    }

    /**
     * Creates an EbxmlException with detail message and cause.
     *
     * @param message The detail message.
     * @param cause The cause.
     */
    public EbxmlException(String message, Throwable cause) {
        // Lets ebXML code wrap a lower-level failure while keeping it as the cause.
        super(message, cause);
    }
}
