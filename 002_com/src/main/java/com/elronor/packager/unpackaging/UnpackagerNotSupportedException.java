package com.elronor.packager.unpackaging;

import com.elronor.packager.PackagerException;

/**
 * Exception thrown when an unpackager is not supported for a given
 * mime or document type.
 */
 
public class UnpackagerNotSupportedException extends PackagerException {

	/**
	 * Constructor for UnpackagerNotSupportedException.
	 * @param err the exception string
	 */
	
	public UnpackagerNotSupportedException(String err) {
		// Holds only a message, for when no unpackager fits the given type.
		super(err);
	}

	/**
	 * Keeps the underlying cause together with the message.
	 */
	public UnpackagerNotSupportedException (String err, java.lang.Throwable e) {
		super(err,e);
	}
}
