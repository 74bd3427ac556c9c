package com.elronor.idk.api;

/**
 * Checked exception holding only a message, declared by the set, get and remove operations.
 */
public class InvalidFormatException extends Exception {

    public InvalidFormatException(String message) {
        super(message);
    }

}
