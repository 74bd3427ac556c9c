package com.elronor.cybervan.upgrade;

/**
 * Thrown when the exported log file version is not accepted by the current
 * server release.
 */
public class LogVersionException extends LogException {
    public LogVersionException() {
    }

    public LogVersionException(String message) {
        super(message);
    }
}
