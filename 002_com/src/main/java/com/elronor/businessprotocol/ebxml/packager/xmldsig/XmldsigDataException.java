package com.elronor.businessprotocol.ebxml.packager.xmldsig;

/**
 * Signals exception conditions specific to illegal
 * data for the XML Digital Signature module.
 */
public class XmldsigDataException extends XmldsigException
{
	/**
	 * Standard CTOR.
	 */
	public XmldsigDataException()
	{
	}

	/**
	 * CTOR -- allows specification of an error message.
	 * @param msg error detail message
	 */
	public XmldsigDataException( String msg )
	{
		super( msg );
	}
	
	/**
	 * CTOR -- allows specification of a wrapped Exception.
	 * @param msg error detail message
	 * @param e a wrapped Exception
	 */
	public XmldsigDataException( String msg, Exception e )
	{
		// Keeps e as the wrapped exception; getMessage falls back to its message when msg is null.
		super( msg, e );
	}
	
	/**
	 * CTOR -- allows specification of a wrapped Exception
	 * @param e a wrapped Exception
	 */
	public XmldsigDataException( Exception e )
	{
		// e must not be null, because its localized message becomes this exception's message.
		super ( e );
	}
}
