package com.elronor.cybervan.upgrade;

/**
 * Raised when an exported log file fails structural validation.
 */
public class LogFormatException extends LogException {
    public LogFormatException() {
    }

    public LogFormatException(String message) {
        super(message);
    }
}
