/*
 * Checked exception that keeps its own cause field, with the exception itself standing for "no
 * cause yet", so the cause can be set once, either by a constructor or later by initCause. Stack
 * traces are printed while holding the target stream's lock.
 */
package com.elronor.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WrappedException extends Exception {
    /**
     * Holding this, not null, marks an unset cause; a constructor given a null cause stores null,
     * which getCause returns and initCause treats as already set.
     */
    protected Throwable cause = this;

	/////////////////////////////////////////////////////////////////////////
 	//                           printStackTrace                           //
	/////////////////////////////////////////////////////////////////////////
    public void printStackTrace(PrintStream o) {
        // Holds the stream's lock for the whole trace, so other writers that lock the same stream
        // wait until it is done.
        synchronized (o) {
            super.printStackTrace(o);
        }
    }
    public void printStackTrace(PrintWriter o) {
        synchronized (o) {
            super.printStackTrace(o);
        }
    }


    public void printStackTrace() {
        printStackTrace(System.err);
    }

 	/////////////////////////////////////////////////////////////////////////
 	//                             Constructors                            //
	/////////////////////////////////////////////////////////////////////////
    public WrappedException() {}

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    public WrappedException(Throwable cause) {
        this.cause = cause;
    }


 	/////////////////////////////////////////////////////////////////////////
 	//                       get and init Cause                            //
	/////////////////////////////////////////////////////////////////////////
    public Throwable getCause() {
        return (cause==this ? null : cause);
    }

    public synchronized WrappedException initCause(Throwable cause){
        // Refuses a second cause: after new WrappedException("m", e), cause is e rather than this,
        // so this throws IllegalStateException.
        if (this.cause != this)
            throw new IllegalStateException("Can't overwrite cause");
        if (cause == this)
            throw new IllegalArgumentException("Self-causation not permitted");
        this.cause = cause;
        return this;
    }

	/////////////////////////////////////////////////////////////////////////
 	//                       get first Cause if chained                   //
	/////////////////////////////////////////////////////////////////////////
    public Throwable getFirstCause() {
    	return ExceptionUtil.getFirstCause(this);
    }
}
