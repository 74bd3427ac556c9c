package com.elronor.businessprotocol.mcd;

/**
 * Declared by the getMcdHandler methods. resolveMcdHandler returns null instead of throwing this
 * when nothing matches, so callers must check for null.
 */
public class McdHandlerNotFoundException extends McdHandlerFactoryException {

	/**
	 * Default Constructor: checked MCD handler exception signals that were
	 * unable to find the specified MCD handler
	 */
	public McdHandlerNotFoundException()
		{ super(); }
	
	/**
	 * Constructor: checked MCD handler exception signals that were
	 * unable to find the specified MCD handler
	 * 
	 * @param message the detailed message SPP must populate 
	 * with error information
	 */
	public McdHandlerNotFoundException(String message)
		{ super(message); }
	
	/**
	 * Constructor: checked MCD handler exception signals that were
	 * unable to find the specified MCD handler
	 * 
	 * @param message
	 *			the detailed message SPP must populate with error
	 *			information
	 *
	 * @param cause
	 *			the exception that caused this exception to occur,
	 *			can be <code>null</code>
	 *
	 */	
	public McdHandlerNotFoundException(String message, Throwable cause)
		{ super 
		 (message, cause); }
}
