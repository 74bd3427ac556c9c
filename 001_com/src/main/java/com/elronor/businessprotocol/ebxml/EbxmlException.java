package com.elronor.businessprotocol.ebxml;

import com.elronor.util.WrappedException;

/**
 * A general Exception for error reporting within the ebXML protocol.  This
 * exception may wrap a lower level error.
 */
public class EbxmlException extends WrappedException {

    /**
     * Constructor
     */
    public EbxmlException() {
        // An empty message, matching CorrelationException's no-argument constructor.
        super("");
    }

    /**
     * Constructor
     */
    public EbxmlException(String message) {
        super(message);
    }

    /**
     * Constructor with wrapped exception
     */
    public EbxmlException(Throwable wrappedException) {
        // A cause only, with no message. The correlation exceptions have no such constructor.
        super(wrappedException);
    }

    /**
     * Constructor with wrapped exception
     */
    public EbxmlException(String message, Throwable wrappedException) {
        super(message, wrappedException);
    }

}
