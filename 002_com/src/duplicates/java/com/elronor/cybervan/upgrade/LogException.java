package com.elronor.cybervan.upgrade;

/**
 * Generic exception type used when log import or upgrade cannot continue.
 */
public class LogException extends Exception {
    public LogException() {
    }

    public LogException(String message) {
        super(message);
    }
}
