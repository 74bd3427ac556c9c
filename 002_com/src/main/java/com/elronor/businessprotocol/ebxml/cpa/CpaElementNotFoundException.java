package com.elronor.businessprotocol.ebxml.cpa;

/**
 * CPA element not found exception class.
 */
public class CpaElementNotFoundException extends CpaException {


    /**
     * Constructs an <code>CpaElementNotFoundException</code> with no detail
     * message.
     */
    public CpaElementNotFoundException() { }


    /**
     * Constructs an <code>CpaElementNotFoundException</code> with the
     * specified detail message.
     * @param s The detail message
     */
    public CpaElementNotFoundException(String s) { super(s); }


    /**
     * Constructs an <code>CpaElementNotFoundException</code> with the
     * specified detail message and exception.
     * @param s The detail message
     * @param t The exception
     */
    public CpaElementNotFoundException(String s, Throwable t) {
	// Not a CpaHandlerException; CpaProfile constructors throw it when a PartyInfo,
	// DeliveryChannel or DocExchange is absent.
	super(s,t);
    }
}
