package com.elronor.businessprotocol.ebxml.cpa;

/**
 * Data validation exception class for CPA code.
 */
public class CpaValidationException extends CpaDataException {


    /**
     * Constructs an <code>CpaValidationException</code> with no detail
     * message.
     */
    public CpaValidationException() { }


    /**
     * Constructs an <code>CpaValidationException</code> with the specified
     * detail message.
     * @param s The detail message
     */
    public CpaValidationException(String s) { super(s); }


    /**
     * Constructs an <code>CpaValidationException</code> with the specified
     * detail message and exception.
     * @param s The detail message
     * @param t The exception
     */
    public CpaValidationException(String s, Throwable t) {
	// A CpaDataException, so callers catching that type, as CpaHandler methods declare, also
	// receive validation failures.
	super(s,t);
    }
}
