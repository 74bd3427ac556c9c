package com.elronor.businessprotocol.ebxml.packager.xmldsig;

/**
 * Indicates exception conditions specific to illegal
 * canonicalization for the XML Digital Signature module.
 */
public class XmldsigCanonicalizationException extends XmldsigException
{
	/**
	 * Standard CTOR.
	 */
	public XmldsigCanonicalizationException()
	{
	}

	/**
	 * CTOR -- allows specification of an exception message.
	 * @param msg exception detail message
	 */
	public XmldsigCanonicalizationException( String msg )
	{
		super( msg );
	}
	
	/**
	 * CTOR -- allows specification of the exception message
	 * and the wrapped <code>Exception</code>.
	 * @param msg exception detail message
	 * @param e wrapped <code>Exception</code>
	 */
	public XmldsigCanonicalizationException( String msg, Exception e )
	{
		// Keeps e as the wrapped exception; getMessage falls back to e's localized message only
		// when msg is null.
		super( msg, e );
	}

	/**
	 * CTOR -- allows specification of the wrapped <code>Exception</code>
	 * @param e wrapped <code>Exception</code>
	 */
	public XmldsigCanonicalizationException( Exception e )
	{
		// e must not be null, because its localized message becomes the message of this exception.
		super( e );
	}
}
