package com.elronor.businessprotocol.mcd;

/**
 * Handler-level failures. It extends McdException directly, so a catch of
 * McdHandlerFactoryException does not catch it.
 */
public class McdHandlerException extends McdException {
	
	/**
	 * Default Constructor: checked MCD handler exception
	 */
	public McdHandlerException()
		{ super(); }
	
	/**
	 * Constructor: checked MCD handler exception
	 * @param message the detailed message SPP must populate with error information
	 */
	public McdHandlerException(String message)
		{ super(message); }
	
	/**
	 * Constructor: checked MCD handler exception
	 * @param message the detailed message SPP must populate with error information
	 * @param cause the exception that caused this exception to occur, can be null
	 * @see Exception#getCause()
	 */	
	public McdHandlerException(String message, Throwable cause)
		{ super(message, cause); }
}
