package com.elronor.idk.api;

/**
 * An exception indicating that XML is invalid.
 * The exception message describes the nature of the problem.
 */
public class InvalidXMLException extends Exception {

    /**
     * Carries only a message, with no cause.
     */
    public InvalidXMLException(String message) {
        super(message);
    }

}
