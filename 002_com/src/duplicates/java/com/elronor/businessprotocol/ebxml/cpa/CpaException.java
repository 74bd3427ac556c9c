package com.elronor.businessprotocol.ebxml.cpa;

import com.elronor.businessprotocol.ebxml.EbxmlException;

/**
 * Base exception class for CPA code.
 */
public class CpaException extends EbxmlException {


    /**
     * Constructs an <code>CpaException</code> with no detail message.
     */
    public CpaException() { }


    /**
     * Constructs an <code>CpaException</code> with the specified detail
     * message.
     * @param s The detail message
     */
    public CpaException(String s) { super(s); }


    /**
     * Constructs an <code>CpaException</code> with the specified detail
     * message and exception.
     * @param s The detail message
     * @param t The exception
     */
    public CpaException(String s, Throwable t) {
	// Passes t up as the cause, so the original failure and its stack trace stay attached to the
	// CPA exception.
	super(s,t);
    }
}
