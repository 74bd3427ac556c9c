package com.elronor.packager.framework;

/**
 * This class provides the list of allowed content types.
 */
public class ContentType extends PackagerStringConstant
{
	/** acknowlegement content */
	public static final ContentType ACKNOWLEDGEMENT = new ContentType("ACKNOWLEDGEMENT");
	/** binary encoded content */
	public static final ContentType BINARY = new ContentType("BINARY");
	/** X.509 certificate content */
	public static final ContentType CERTIFICATE = new ContentType("CERTIFICATE");
	/** profile content */
	public static final ContentType CYCLONE_PROFILE = new ContentType("PROFILE");
	/** dynamic (untyped) content */
	public static final ContentType DYNAMIC = new ContentType("DYNAMIC");
	/** edifact encoded content */
	public static final ContentType EDIFACT = new ContentType("EDIFACT");
	/** mdn content. this is the message disposition notification */
	public static final ContentType MDN = new ContentType("MDN");
	/** mdn synchronous content, this is the response from a synchronous call */
	public static final ContentType MDN_SYNC = new ContentType("MDN_SYNC");
	/** MIME encoded content */
	public static final ContentType MIME = new ContentType("MIME");
	/** X12 encoded content */
	public static final ContentType X12 = new ContentType("X12");
	/** xml encoded content */
	public static final ContentType XML = new ContentType("XML");
	/** ebxml encoded content */
	public static final ContentType EBXML = new ContentType("EBXML");
	/** rosettanet encoded content */
	public static final ContentType ROSETTANET = new ContentType("ROSETTANET");
	/** ping content */
	public static final ContentType PING = new ContentType("PING");
	/** pong content */
	public static final ContentType PONG = new ContentType("PONG");
	/** request content */
	public static final ContentType REQUEST = new ContentType("REQUEST");
	/** response content */
	public static final ContentType RESPONSE = new ContentType("RESPONSE");
	/** status request content */
	public static final ContentType STATUS_REQUEST = new ContentType("STATUS_REQUEST");
	/** status response content */
	public static final ContentType STATUS_RESPONSE = new ContentType("STATUS_RESPONSE");
	/** fault content */
	public static final ContentType FAULT = new ContentType("FAULT");

	/**
	 * Public, unlike the other PackagerStringConstant subclasses here, so callers may create
	 * content types beyond the listed ones. Whether such an instance matches a listed constant
	 * with the same string depends on PackagerStringConstant's equality. Field names and strings
	 * do not always agree: CYCLONE_PROFILE carries "PROFILE".
	 */
	public ContentType( String type )
	{
		super(type);
	}
}
