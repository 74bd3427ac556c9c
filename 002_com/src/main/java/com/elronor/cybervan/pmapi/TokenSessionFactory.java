/*
 * Creates ClientSession objects: createSession opens one under the Anonymous user. The two token
 * methods build a comma-separated key=value string that starts with a millisecond timestamp, pass
 * its bytes to SecurityHelper.signData with the certificate and its stored secret, and send the
 * result as the TOKEN credential to the TokenAuthenticator. The organization variant names the
 * sender by organization ID; the name variant names it by routing ID and organization name. A
 * failure while producing the token returns null instead of throwing. A rejected session is
 * rethrown as AuthenticationException after a debug-mode trace.
 */
package com.elronor.cybervan.pmapi;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.soap.client.ClientSession;
import com.elronor.util.VirtualData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

// Builds SOAP client sessions, either anonymous or authenticated by an encrypted
// timestamp token.

public class TokenSessionFactory
{
	private static final String ANONYMOUS_USER = "Anonymous";
	private static final String TOKEN_AUTHENTICATOR = "TokenAuthenticator";
	private static final String MISSING_TOKEN_EXCEPTION = "MISSING_TOKEN.EXCEPTION";
	private static final String INVALID_TOKEN_EXCEPTION = "INVALID_TOKEN.EXCEPTION";
	private static final String INVALID_SIGNING_CERT_EXCEPTION = "INVALID_SIGNING_CERT.EXCEPTION";
	private static final String INVALID_TOKEN_DATA_EXCEPTION = "INVALID_TOKEN_DATA.EXCEPTION";
	private static final String INVALID_TIMESTAMP_EXCEPTION = "INVALID_TIMESTAMP.EXCEPTION";
	private static final String METHOD_NOT_IMPL_EXCEPTION = "METHOD_NOT_IMPL.EXCEPTION";
	private static final String ILLEGAL_ARGUMENT_EXCEPTION = "ILLEGAL_ARGUMENT.EXCEPTION";
	private static final String AUTH_FAILED_EXCEPTION = "AUTH_FAILED.EXCEPTION";

	public static ClientSession createSession( URL serverURL ) throws AuthenticationException
	{
		return ClientSession.createSession( ANONYMOUS_USER, serverURL );
	}

	public static ClientSession createSessionForOrg( URL serverUrl, String myOrgId, CrossworksCertificate mmcicert )
		throws AuthenticationException
	{
		// The token carries a timestamp and the organization ID, encrypted with the certificate.
		Map credentials = new HashMap();
		// For ID 42 the token reads TIMESTAMP=<epoch millis>,ORGANIZATIONID=42. The timestamp is
		// taken fresh on every call.
		String token = "TIMESTAMP=" + new Long( getUtcTimestamp() ).toString();
		token += ",";
		token += "ORGANIZATIONID=" + myOrgId;

		String pw = SecurityHelper.getStoredSecret( mmcicert );

		byte[] encryptedToken;
		try
		{
			encryptedToken = encryptToken( token, mmcicert, pw );
			credentials.put( "TOKEN", encryptedToken );
		}
		catch( Exception e )
		{
			Toolbox.printStackTraceIfDebugMode( e );
			// Because null is returned rather than an exception, callers see a token failure only
			// as a null session.
			return null;
		}

		ClientSession session = null;
		try
		{
			session = ClientSession.createSession( TOKEN_AUTHENTICATOR, credentials, serverUrl );
		}
		catch( AuthenticationException e )
		{
			Toolbox.printStackTraceIfDebugMode( e );
			throw e;
		}

		return session;
	}

	public static ClientSession createSessionForOrgName( URL serverUrl, String routingId, String orgName,
		CrossworksCertificate mmcicert
		) throws AuthenticationException
	{
		// The token carries a timestamp, the routing ID and the organization name, encrypted with the certificate.
		Map credentials = new HashMap();

		String token = "TIMESTAMP=" + new Long( getUtcTimestamp() ).toString();
		token += ",";
		token += "ROUTINGID=" + routingId;
		token += ",";
		// Values are appended as given, for example ROUTINGID=R1,ORGANIZATIONNAME=Example Org.
		token += "ORGANIZATIONNAME=" + orgName;

		String pw = SecurityHelper.getStoredSecret( mmcicert );

		byte[] encryptedToken;
		try
		{
			encryptedToken = encryptToken( token, mmcicert, pw );
			credentials.put( "TOKEN", encryptedToken );
		}
		catch( Exception e )
		{
			Toolbox.printStackTraceIfDebugMode( e );
			return null;
		}

		ClientSession session = null;
		try
		{
			session = ClientSession.createSession( TOKEN_AUTHENTICATOR, credentials, serverUrl );
		}
		catch( AuthenticationException e )
		{
			Toolbox.printStackTraceIfDebugMode( e );
			throw e;
		}

		return session;
	}

	private static byte[] encryptToken( String token, CrossworksCertificate cert, String pw
		) throws Exception
	{
		// token.getBytes() uses the platform default charset, so the bytes of non-ASCII names
		// depend on the JVM's encoding. VirtualData.valueOf then turns the signed result into the
		// byte array stored as TOKEN.
		VirtualData encryptedbytes = SecurityHelper.signData( token.getBytes(), cert, pw );
		byte[] encryptedToken = VirtualData.valueOf( encryptedbytes );

		return encryptedToken;
	}

	/**
	 * UTC's raw offset is 0, so the result is plain epoch milliseconds, which are already UTC
	 * whatever the local time zone is.
	 */
	private static long getUtcTimestamp()
	{
		TimeZone utc = TimeZone.getTimeZone( "UTC" );
		TimeZone currentLocal = TimeZone.getDefault();
		int offset = utc.getRawOffset();

		// current epoch time shifted by the UTC raw offset
		Date currentDate = new Date();
		long epochTime = currentDate.getTime() + offset;

		return epochTime;
	}

	private static String stackTraceToString( Throwable t )
	{
		// Renders the full stack trace of t into a string. 4096 is only the starting buffer size,
		// and longer traces still fit.
		StringWriter src = new StringWriter( 4096 );
		PrintWriter prt = new PrintWriter( src );
		t.printStackTrace( prt );
		prt.close();
		return src.toString();
	}
}
