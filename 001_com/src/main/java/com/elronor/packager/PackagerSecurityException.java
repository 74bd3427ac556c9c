package com.elronor.packager;

/**
 * <p>Thrown by packagers on a security error.</p>
 */
public class PackagerSecurityException extends PackagerException {
    /**
     * Construct an exception with the specified human-readable message
     *
     * @param message The human-readable message
     */
    public PackagerSecurityException(String message) {
        // Message-only form. Being a PackagerException subclass, security failures reach the same
        // handlers as other packaging errors unless caught more specifically.
        super(message);
    }

    /**
     * Construct an exception with the specified human-readable message
     * and wrap the specified nested exception
     *
     * @param message The human-readable message
     * @param nestedException The nested exception
     */
    public PackagerSecurityException(String message, Throwable nestedException) {
        super(message, nestedException);
    }

    /**
     * Construct an exception that wraps the specified nested exception
     *
     * @param nestedException The nested exception
     */
    public PackagerSecurityException(Throwable nestedException) {
        super(nestedException);
    }
}
