package com.elronor.cybervan.upgrade;

/**
 * Exception thrown to report errors on log upgrade.
 */

public class LogException extends Exception {

    public LogException() {
        super();
    }

    public LogException(String info) {
        super(info);
    }

}
