package com.elronor.cybervan.upgrade;

/**
 * Exception thrown to report problems with the version
 * of the log data file.
 */

public class LogVersionException extends LogException {

    public LogVersionException() {
        super();
    }

    public LogVersionException(String info) {
        super(info);
    }

}
