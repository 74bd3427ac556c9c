package com.elronor.businessprotocol.mcd;

/**
 * Factory failures, such as a missing or unparsable config or an unloadable class. Base of the
 * invalid-document and not-found exceptions.
 */
public class McdHandlerFactoryException extends McdException {
	
	/**
	 * Default Constructor: checked MCD handler factory exception
	 */
	public McdHandlerFactoryException()
		{ super(); }
	
	/**
	 * Constructor: checked MCD handler factory exception
	 * @param message the detailed message SPP must populate with error information
	 */
	public McdHandlerFactoryException(String message)
		{ super(message); }
	
	/**
	 * Constructor: checked MCD handler factory exception
	 * @param message the detailed message SPP must populate with error information
	 * @param cause the exception that caused this exception to occur, can be null
	 * @see Exception#getCause()
	 */	
	public McdHandlerFactoryException(String message, Throwable cause)
		{ super(message, cause); }
}
