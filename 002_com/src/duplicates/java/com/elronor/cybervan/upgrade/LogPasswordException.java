package com.elronor.cybervan.upgrade;

/**
 * Indicates an incorrect password supplied for the log export file.
 */
public class LogPasswordException extends LogException {
    public LogPasswordException() {
    }

    public LogPasswordException(String message) {
        super(message);
    }
}
