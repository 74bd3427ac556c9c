package com.elronor.businessprotocol.mcd;

import com.elronor.util.WrappedException;

/**
 * Root of the MCD exception hierarchy. The no-argument and cause-only constructors pass an empty
 * message, not null.
 */
public class McdException extends WrappedException {

	/**
	 * Default Constructor: checked collaborating system exception
	 */
	public McdException()
		{ super(""); }
	
	/**
	 * Constructor: checked collaborating system exception
	 * @param message the detailed message SPP must populate with error information
	 */
	public McdException(String message)
		{ super(message); }
	
	/**
	 * Constructor: checked collaborating system exception
	 * @param message the detailed message SPP must populate with error information
	 * @param cause the exception that caused this exception to occur, can be null
	 * @see Exception#getCause()
	 */	
	public McdException(String message, Throwable cause)
		{ super (message, cause); }
	
	/**
	 * Constructor: checked collaborating system exception
	 * @param cause the exception that caused this exception to occur, can be null
	 * @see Exception#getCause()
	 */	
	public McdException(Throwable cause)
		{ super ("", cause); }
	
}
