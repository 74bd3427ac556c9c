package com.elronor.businessprotocol.ebxml.packager.xmldsig;

/**
 * Signals exception conditions specific to a
 * key problem involving the XML Digital 
 * Signature module.
 */
public class XmldsigKeyException extends XmldsigException
{
	/**
	 * Standard CTOR.
	 */
	public XmldsigKeyException()
	{
	}

	/**
	 * CTOR -- allows specification of an error message.
	 * @param msg error detail message
	 */
	public XmldsigKeyException( String msg )
	{
		super( msg );
	}
	
	/**
	 * CTOR -- allows specification of a wrapped Exception.
	 * @param msg error detail message
	 * @param e a wrapped Exception
	 */
	public XmldsigKeyException( String msg, Exception e )
	{
		// Keeps e as the wrapped exception; getMessage uses e's message only when msg is null.
		super( msg, e );
	}

	/**
	 * CTOR -- allows specification of a wrapped Exception
	 * @param e a wrapped Exception
	 */
	public XmldsigKeyException( Exception e )
	{
		// e must not be null; its localized message becomes the message of this exception.
		super ( e );
	}
}
