package com.elronor.businessprotocol.ebxml.cpa;

/**
 * Handler-related exception class for CPA code.
 */
public class CpaHandlerNotFoundException extends CpaHandlerException {


    /**
     * Constructs an <code>CpaHandlerNotFoundException</code> with no detail
     * message.
     */
    public CpaHandlerNotFoundException() { }


    /**
     * Constructs an <code>CpaHandlerNotFoundException</code> with the
     * specified detail message.
     * @param s The detail message
     */
    public CpaHandlerNotFoundException(String s) { super(s); }


    /**
     * Constructs an <code>CpaHandlerNotFoundException</code> with the
     * specified detail message and exception.
     * @param s The detail message
     * @param t The exception
     */
    public CpaHandlerNotFoundException(String s, Throwable t) {
	// Subclass of CpaHandlerException; catch it first to tell a missing config entry apart from
	// other handler failures.
	super(s,t);
    }
}
