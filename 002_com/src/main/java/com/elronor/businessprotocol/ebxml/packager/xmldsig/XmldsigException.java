package com.elronor.businessprotocol.ebxml.packager.xmldsig;

/**
 * Indicates an exception condition specific to the
 * Java XML Signature/Verification utility encapsulation.
 */
public class XmldsigException extends Exception
{
	/**
	 * Default CTOR.
	 */
	public XmldsigException()
	{
	}
	
	/**
	 * CTOR -- similar to <code>Exception</code> CTOR.
	 * @param msg the detail message
	 */
	public XmldsigException( String msg )
	{
		super( msg );
	}
	
	/**
	 * CTOR.
	 * @param msg the detail message
	 * @param e a wrapped <code>Exception</code> 
	 */
	public XmldsigException( String msg, Exception e )
	{
		super( msg );
		wrapped= e;
	}

	/**
	 * CTOR.
	 * @param e a wrapped <code>Exception</code> 
	 */
	public XmldsigException( Exception e )
	{
		// The message comes from e, so e must not be null here; a null e throws
		// NullPointerException before wrapped is set.
		super( e.getLocalizedMessage() );
		wrapped= e;
	}

	/**
	 * Returns the wrapped <code>Exception</code>.
	 * @return the wrapped <code>Exception</code>.
	 */
	public Exception getWrapped()
	{
		return wrapped;
	}

	/**
	 * Returns the exception message.  If this exception has no
	 * message of its own and is wrapping another, refer to the
	 * wrapped exception's message.
	 * @return the exception message.
	 */
	public String getMessage()
	{
		// Falls back to the wrapped exception's localized message only when this one has none, as
		// with the (null, e) constructor.
		String message= super.getMessage();
		if(   null == message
		   && null != wrapped )
		{
			return wrapped.getLocalizedMessage();
		}
		else
		{
			return message;
		}
	}
	
	/**
	 * Delegates to the wrapped exception; if there is none,
	 * refers to the superclass method.
	 * @return the exception as a <code>String</code>.
	 */
	public String toString()
	{
		// Shows the wrapped exception's class and message, not this class, whenever one is
		// wrapped.
		return( wrapped != null ? wrapped.toString() : super.toString() );
	}

	private Exception wrapped= null;

}
