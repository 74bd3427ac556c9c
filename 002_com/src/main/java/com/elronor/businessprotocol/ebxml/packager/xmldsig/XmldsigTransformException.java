package com.elronor.businessprotocol.ebxml.packager.xmldsig;

/**
 * Signals exception conditions specific to a
 * transform problem involving the XML Digital 
 * Signature module.
 */
public class XmldsigTransformException extends XmldsigException
{
	/**
	 * Standard CTOR.
	 */
	public XmldsigTransformException()
	{
	}

	/**
	 * CTOR -- allows specification of an error message.
	 * @param msg error detail message
	 */
	public XmldsigTransformException( String msg )
	{
		super( msg );
	}
	
	/**
	 * CTOR -- allows specification of a wrapped Exception.
	 * @param msg error detail message
	 * @param e a wrapped Exception
	 */
	public XmldsigTransformException( String msg, Exception e )
	{
		// Keeps e as the wrapped exception; getMessage falls back to e's message when msg is null.
		super( msg, e );
	}

	/**
	 * CTOR -- allows specification of a wrapped Exception
	 * @param e a wrapped Exception
	 */
	public XmldsigTransformException( Exception e )
	{
		// e must not be null, because its localized message is used as this exception's message.
		super( e );
	}
}
