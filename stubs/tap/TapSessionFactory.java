package tap;

import com.elronor.crossworks.pkcs.pkcs7.ContentInfo2;
import com.elronor.crossworks.pkcs.pkcs7.SignedData;
import com.elronor.cybervan.pmapi.AuthErrorCode;
import com.elronor.idk.authentication.AnonymousAuthenticator;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.soap.client.ClientSession;
import com.elronor.idk.soap.server.ServerSession;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Part of the TAP stand-in (see TapServer): the session factory. "Anonymous" opens a session with
 * no organization; "TokenAuthenticator" takes the token that pmapi.TokenSessionFactory sends, a
 * PKCS#7 signed "TIMESTAMP=...,ORGANIZATIONID=..." or "...,ROUTINGID=...,ORGANIZATIONNAME=...",
 * checks its signature and keeps its values as the session's properties; an organization ID
 * that is not registered is refused, and a routing ID that is not is answered as an organization
 * not found (the activator then offers to register the company).
 */
public class TapSessionFactory
{
	private ServerSession session;

	public TapSessionFactory(ServerSession session)
	{
		this.session = session;
	}

	public ClientSession createSession(String authenticationType, Map data, URL url) throws AuthenticationException
	{
		if ("TokenAuthenticator".equals(authenticationType))
		{
			String token;
			try
			{
				VirtualData signed = new VirtualData((byte[]) data.get("TOKEN"));
				SignedData content = (SignedData) new ContentInfo2(new VirtualDataInputStream(signed)).getContent();
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				InputStream in = content.getContentStream();
				for (int b = in.read(); b >= 0; b = in.read())
					text.write(b);
				content.getVerifiedCertificate(0);
				token = text.toString();
			}
			catch (Exception e)
			{
				throw new AuthenticationException("Unable to decode the signed token: " + e,
					AuthErrorCode.UNABLE_TO_DECODE_SIGNED_MESSAGE.getCode());
			}
			for (StringTokenizer values = new StringTokenizer(token, ","); values.hasMoreTokens();)
			{
				String value = values.nextToken();
				int eq = value.indexOf('=');
				if (eq < 0)
					throw new AuthenticationException("Invalid token", AuthErrorCode.INVALID_TOKEN.getCode());
				session.setProperty(value.substring(0, eq), value.substring(eq + 1));
			}
			String orgId = session.getProperty("ORGANIZATIONID"), routingId = session.getProperty("ROUTINGID");
			if (orgId != null && ProfileManagementService.getOrganization(orgId) == null)
				throw new AuthenticationException("Organization " + orgId + " is not registered",
					AuthErrorCode.AUTHENTICATION_FAILED.getCode());
			if (routingId != null && ProfileManagementService.getOrganization(routingId) == null)
				throw new AuthenticationException("Organization " + routingId + " is not registered",
					AuthErrorCode.ORGANIZATION_NOT_FOUND.getCode());
		}
		else if (!"Anonymous".equals(authenticationType))
		{
			throw new AuthenticationException("Unsupported authentication type : " + authenticationType);
		}
		session.setAuthenticator(new AnonymousAuthenticator());
		return new ClientSession(url, session.getCookie());
	}

	public void closeSession()
	{
		session.close();
	}
}
