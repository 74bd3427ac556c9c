/*
 * Named content kinds used to label documents and their parts: EDI formats, MDN and
 * acknowledgement receipts, certificates, and message roles such as request, response, ping and
 * fault. Unlike the other constant classes here, the constructor is public and the class is not
 * final, so further types can be made beyond these constants.
 */
package com.elronor.packager.framework;

public class ContentType extends PackagerStringConstant
{
	/**
	 * Public, so a new type can be created from any name, not only the constants below.
	 */
	public ContentType( String name )
	{
		super( name );
	}

	public static final ContentType ACKNOWLEDGEMENT = new ContentType( "ACKNOWLEDGEMENT" );
	public static final ContentType BINARY = new ContentType( "BINARY" );
	public static final ContentType CERTIFICATE = new ContentType( "CERTIFICATE" );
	/**
	 * The stored name is "PROFILE", not the constant's identifier, so anything matching by name
	 * must use "PROFILE".
	 */
	public static final ContentType CYCLONE_PROFILE = new ContentType( "PROFILE" );
	public static final ContentType DYNAMIC = new ContentType( "DYNAMIC" );
	public static final ContentType EDIFACT = new ContentType( "EDIFACT" );
	public static final ContentType MDN = new ContentType( "MDN" );
	/**
	 * A separate constant from MDN, so synchronous and asynchronous receipts can be told apart.
	 */
	public static final ContentType MDN_SYNC = new ContentType("MDN_SYNC");
	public static final ContentType MIME = new ContentType( "MIME" );
	public static final ContentType X12 = new ContentType( "X12" );
	public static final ContentType XML = new ContentType( "XML" );
	public static final ContentType EBXML = new ContentType( "EBXML" );
	public static final ContentType ROSETTANET = new ContentType( "ROSETTANET" );
	public static final ContentType ACTION = new ContentType( "ACTION" );
	public static final ContentType SIGNAL = new ContentType( "SIGNAL" );
	public static final ContentType EXCEPTION = new ContentType( "EXCEPTION" );
	public static final ContentType NOF = new ContentType( "NOF" );
	public static final ContentType PING = new ContentType( "PING" );
	public static final ContentType PONG = new ContentType( "PONG" );
	public static final ContentType REQUEST = new ContentType( "REQUEST" );
	public static final ContentType RESPONSE = new ContentType( "RESPONSE" );
	public static final ContentType STATUS_REQUEST = new ContentType( "STATUS_REQUEST" );
	public static final ContentType STATUS_RESPONSE = new ContentType( "STATUS_RESPONSE" );
	public static final ContentType FAULT = new ContentType( "FAULT" );
	public static final ContentType MCD = new ContentType( "MCD" );
}
