package com.elronor.idk.api;

/**
 * Checked exception holding only a message, declared by every method of both API interfaces.
 */
public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }

}
