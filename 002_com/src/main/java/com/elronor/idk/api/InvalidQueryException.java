package com.elronor.idk.api;

/**
 * Checked exception holding only a message, declared by the find operations of both APIs.
 */
public class InvalidQueryException extends Exception {

    public InvalidQueryException(String message) {
        super(message);
    }

}
