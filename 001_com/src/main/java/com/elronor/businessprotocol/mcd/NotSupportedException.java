package com.elronor.businessprotocol.mcd;

/**
 * Unchecked, so callers can throw it without declaring it.
 */
public class NotSupportedException extends RuntimeException {
    /**
     * Creates a new <code>NotSupportedException</code> object.
     */
    public NotSupportedException() {
        super();
    }

    /**
     * Creates a new <code>NotSupportedException</code> object.
     *
     * @param message exception message
     */
    public NotSupportedException(String message) {
        super(message);
    }

}
