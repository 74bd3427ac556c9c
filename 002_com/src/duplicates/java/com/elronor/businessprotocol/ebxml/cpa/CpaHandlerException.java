package com.elronor.businessprotocol.ebxml.cpa;

/**
 * Handler-related exception class for CPA code.
 */
public class CpaHandlerException extends CpaException {


    /**
     * Constructs an <code>CpaHandlerException</code> with no detail message.
     */
    public CpaHandlerException() { }


    /**
     * Constructs an <code>CpaHandlerException</code> with the specified
     * detail message.
     * @param s The detail message
     */
    public CpaHandlerException(String s) { super(s); }


    /**
     * Constructs an <code>CpaHandlerException</code> with the specified
     * detail message and exception.
     * @param s The detail message
     * @param t The exception
     */
    public CpaHandlerException(String s, Throwable t) {
	// CpaHandlerFactory throws this wrapping the original cause, which covers parse, class loading
	// and instantiation failures.
	super(s,t);
    }
}
