package com.elronor.packager.mime;

import java.util.StringTokenizer;

/**
 * The value of a Disposition-Notification-Options header, which asks for a signed receipt:
 * <pre>
 * signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, sha1
 * </pre>
 * Only the first protocol and the first digest algorithm named are kept.
 */
public class DispositionNotificationOptions
{
	protected static final String PROTOCOL = "signed-receipt-protocol";
	protected static final String MICALG = "signed-receipt-micalg";
	protected static final String DEFAULT_PROTOCOL = "pkcs7-signature";
	protected static final String IMPORTANCE = "optional";

	protected String protocol;
	protected String digestAlgorithm;

/**
 * Parses a header value. Parameters other than the two above are left out.
 */
public DispositionNotificationOptions(String options)
{
	super();
	StringTokenizer parameters = new StringTokenizer(options, ";");
	while( parameters.hasMoreTokens() )
	{
		String parameter = parameters.nextToken();
		int equals = parameter.indexOf('=');
		if( equals < 0 )
			continue;
		String name = parameter.substring(0, equals).trim();
		// The first value is the importance; the ones after it are the choices, by preference.
		StringTokenizer values = new StringTokenizer(parameter.substring(equals + 1), ",");
		if( values.hasMoreTokens() )
			values.nextToken();
		String value = values.hasMoreTokens() ? values.nextToken().trim() : null;
		if( name.equalsIgnoreCase(PROTOCOL) )
			protocol = value;
		else if( name.equalsIgnoreCase(MICALG) )
			digestAlgorithm = value;
	}
}
/**
 * @param protocol the receipt's signature protocol; null for pkcs7-signature
 * @param digestAlgorithm the MIME name of the digest algorithm, such as sha1
 */
public DispositionNotificationOptions(String protocol, String digestAlgorithm)
{
	super();
	this.protocol = (protocol == null) ? DEFAULT_PROTOCOL : protocol;
	this.digestAlgorithm = digestAlgorithm;
}
/**
 * @return the MIME name of the requested digest algorithm, null when none is named
 */
public String getDigestAlgorithm()
{
	return digestAlgorithm;
}
public String toString()
{
	StringBuffer buffer = new StringBuffer();
	buffer.append(PROTOCOL).append('=').append(IMPORTANCE).append(", ")
		.append(protocol == null ? DEFAULT_PROTOCOL : protocol);
	if( digestAlgorithm != null )
		buffer.append("; ").append(MICALG).append('=').append(IMPORTANCE).append(", ").append(digestAlgorithm);
	return buffer.toString();
}
}
