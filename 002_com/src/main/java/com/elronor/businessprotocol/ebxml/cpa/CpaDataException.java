package com.elronor.businessprotocol.ebxml.cpa;

/**
 * Data exception class for CPA code.
 */
public class CpaDataException extends CpaException {


    /**
     * Constructs an <code>CpaDataException</code> with no detail message.
     */
    public CpaDataException() { }


    /**
     * Constructs an <code>CpaDataException</code> with the specified detail
     * message.
     * @param s The detail message
     */
    public CpaDataException(String s) { super(s); }


    /**
     * Constructs an <code>CpaDataException</code> with the specified detail
     * message and exception.
     * @param s The detail message
     * @param t The exception
     */
    public CpaDataException(String s, Throwable t) {
	// Base for data errors; CpaHandler methods declare this type, so subclasses such as
	// CpaValidationException can also come from them.
	super(s,t);
    }
}
