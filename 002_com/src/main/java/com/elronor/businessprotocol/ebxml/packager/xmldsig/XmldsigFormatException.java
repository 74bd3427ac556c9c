package com.elronor.businessprotocol.ebxml.packager.xmldsig;

/**
 * Indicates an exception condition specific to illegal
 * format for the XML Digital Signature module.
 */
public class XmldsigFormatException extends XmldsigException
{
	/**
	 * Standard CTOR.
	 */
	public XmldsigFormatException()
	{
	}

	/**
	 * CTOR -- allows specification of an error message.
	 * @param msg error detail message
	 */
	public XmldsigFormatException( String msg )
	{
		super( msg );
	}

	/**
	 * CTOR -- allows specification of a wrapped Exception.
	 * @param msg error detail message
	 * @param e a wrapped Exception
	 */
	public XmldsigFormatException( String msg, Exception e )
	{
		// Keeps e as the wrapped exception; getMessage uses e's message only when msg is null.
		super( msg, e );
	}

	/**
	 * CTOR -- allows specification of a wrapped Exception
	 * @param e a wrapped Exception
	 */
	public XmldsigFormatException( Exception e )
	{
		// e must not be null, since its localized message becomes this exception's message.
		super( e );
	}
}
