package com.elronor.packager;

/**
 * <p>Thrown by packagers on decryption failure.</p>
 */
public class PackagerDecryptionException extends PackagerSecurityException {
    /**
     * Construct an exception with the specified human-readable message
     *
     * @param message The human-readable message
     */
    public PackagerDecryptionException(String message) {
        // Message-only form with no cause. It is still caught by handlers for
        // PackagerSecurityException and PackagerException, because both are superclasses of this
        // type.
        super(message);
    }

    /**
     * Construct an exception with the specified human-readable message
     * and wrap the specified nested exception
     *
     * @param message The human-readable message
     * @param nestedException The nested exception
     */
    public PackagerDecryptionException(String message, Throwable nestedException) {
        super(message, nestedException);
    }

    /**
     * Construct an exception that wraps the specified nested exception
     *
     * @param nestedException The nested exception
     */
    public PackagerDecryptionException(Throwable nestedException) {
        super(nestedException);
    }
}
