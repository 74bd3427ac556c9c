/*
 * Checked exception for MCD handling built on WrappedException; the no-message and cause-only
 * constructors pass an empty message.
 */
package com.elronor.businessprotocol.mcd;

import com.elronor.util.WrappedException;

public class McdException extends WrappedException {
    public McdException() {
	super("");
    }
    public McdException(String message) {
	super(message);
    }
    public McdException(String message, Throwable nestedException) {
	super(message, nestedException);
    }
    public McdException(Throwable nestedException) {
	super("", nestedException);
    }
}
