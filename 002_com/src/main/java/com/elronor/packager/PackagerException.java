package com.elronor.packager;

import com.elronor.util.WrappedException;

/**
 * This exception is thrown when an error occurs during
 * packaging of an interchange.
 */
public class PackagerException extends WrappedException
{
	//******************************************************
	//
	// Constructors
	//
	//******************************************************
	
	/**
	 * Main constructor.  Requires a descriptive message
	 */
	public PackagerException(String aMessage)
	{
		// DocumentPackager uses this form to reject null documents, where there is no underlying
		// cause.
		super(aMessage);
	}
	
	/**
	 * Wrapping constructor.  Wraps another Throwable with a
	 * descriptive message.
	 */
	public PackagerException(String aMessage, Throwable aThrowable)
	{
		// Used where a reflection, I/O or load failure is rethrown, keeping that failure as the
		// cause.
		super(aMessage, aThrowable);
	}
	
	/**
	 * Wrapping constructor.  Wraps another Throwable.
	 */
	public PackagerException(Throwable aThrowable)
	{
		super(aThrowable);
	}
}
