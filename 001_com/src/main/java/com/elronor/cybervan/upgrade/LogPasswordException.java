package com.elronor.cybervan.upgrade;

/**
 * Exception thrown to report problems with the password
 * used to encrypt the log data.
 */

public class LogPasswordException extends LogException {

    public LogPasswordException() {
        super();
    }

    public LogPasswordException(String info) {
        super(info);
    }

}
