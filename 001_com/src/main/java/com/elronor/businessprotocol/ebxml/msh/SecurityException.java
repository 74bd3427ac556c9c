package com.elronor.businessprotocol.ebxml.msh;

import com.elronor.businessprotocol.msh.handler.MessageHandlerException;

/**
 * The SecurityException class is thrown by the security module when specific security errors
 * are encountered, and a transmit can not be performed.
 *
 */

public class SecurityException extends MessageHandlerException
{
	protected String	_failureOrigin	= null;
	
	/**
	 * Constructs an SecurityException with no detail message.
	 */
	public SecurityException()
	{
		super();	
	}
	
	/**
	 * Constructs an SecurityException with the specified detail message.
	 * @param s the detail message.
	 */
	public SecurityException(String s)
	{
		super(s);
	}
	
	/**
	 * Constructs an SecurityException with the specified detail message and 
	 * origin of failure..
	 * @param s the detail message.
	 */
	public SecurityException(String s, String originOfFailure)
	{
		super(s);
		_failureOrigin = originOfFailure;
	}

	/**
	 * Constructs an SecurityException with the specified detail message,
	 * origin of failure, and cause.
	 * @param s the detail message.
	 */
	public SecurityException(String s, String originOfFailure, Throwable t)
	{
		super(s, t);
		_failureOrigin = originOfFailure;
	}
	
	/**
	 * This method returns the origin of who initiated the failure.
	 *
	 * @return the origin of the failure.
	 */
	public String getOriginOfFailure()
	{
		return _failureOrigin;
	}
	
	/**
	 * This sets the origin of who initiated the failure.
	 *
	 * @param originOfFailure the origin of the failure.
	 */
	public void setOriginOfFailure(String originOfFailure)
	{
		_failureOrigin = originOfFailure;
	}
}
