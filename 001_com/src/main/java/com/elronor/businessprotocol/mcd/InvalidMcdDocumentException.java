package com.elronor.businessprotocol.mcd;

/**
 * Thrown when a stream does not parse as an MCD. Because it is a McdHandlerFactoryException, a
 * catch of that type also catches this.
 */
public class InvalidMcdDocumentException extends McdHandlerFactoryException {
	
	/**
	 * Constructor: checked exception that signals that the MCD was not a valid document
	 */
	public InvalidMcdDocumentException() { super(); }
	
	/**
	 * Constructor: checked exception that signals that the MCD was not a valid document
	 * @param message the detailed message SPP must populate with error information
	 */
	public InvalidMcdDocumentException(String message)
		{ super(message); }

	/**
	 * Constructor: checked exception that signals that the MCD was not a valid document
	 * @param message the detailed message SPP must populate with error information
	 * @param cause the exception that caused this exception to occur, can be null
	 * @see Exception#getCause()
	 */	
	public InvalidMcdDocumentException(String message, Throwable cause)
		{ super(message, cause); }
}
