package com.elronor.cybervan.upgrade;

/**
 * Exception thrown to report problems with the format
 * of the log data file.
 */

public class LogFormatException extends LogException {

    public LogFormatException() {
        super();
    }

    public LogFormatException(String info) {
        super(info);
    }

}
