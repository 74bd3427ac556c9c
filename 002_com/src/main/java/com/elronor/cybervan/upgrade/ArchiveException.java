/*
 * Exception type for archive failures, with an optional message.
 */
package com.elronor.cybervan.upgrade;

public class ArchiveException extends Exception {
    public ArchiveException() {
    }

    public ArchiveException(String msg) {
        super(msg);
    }
}
