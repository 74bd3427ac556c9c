package com.elronor.idk.soap.server;

import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.authentication.Authenticator;
import com.elronor.idk.authentication.AuthenticatorFactory;
import com.elronor.idk.soap.client.ClientSession;

import java.net.URL;
import java.util.Map;

/**
 * Creates a server session on behalf of a IDK SOAP client. Once a session is 
 * created the session can be used to exchange messages with server objects.
 * <p>
 *
 * @see com.elronor.idk.soap.client.ClientSession
 * 
 * 
 */
public class ClientSessionFactory {
  /**
   * Every session from this factory shares this one ServerSession, so each createSession replaces
   * its authenticator.
   */
  private ServerSession serverSession = null;
  private AuthenticatorFactory authenticatorFactory = null;
  
  /**
   * Creates an session factory that will produce ClientSessions associated 
   * with the ServerSession passed to this constructor. 
   */
  public ClientSessionFactory(ServerSession session) {
    authenticatorFactory = new AuthenticatorFactory();
    serverSession = session;
  }

  /**
   * Authenticates the client on the server session and returns a
   * ClientSession object scoped to it.
   * <P>
   *
   * @param authenticatorName keyword for the Authenticator implementation to 
   *    use
   * @param cred user credentials
   * @param url the URL of the IDK SOAP server, stored in the returned
   *    ClientSession object
   * @return a ClientSession object
   */
  public ClientSession createSession(String authenticatorName, Map cred,
      URL url) throws AuthenticationException {
    // The authenticator is set before authenticating so that it is reachable from the session. The
    // cookie is read only after authenticateClient returns, so a failed login throws instead of
    // yielding a ClientSession.
    Authenticator auth = authenticatorFactory.getAuthenticator(authenticatorName);
    serverSession.setAuthenticator(auth);
    auth.authenticateClient(cred, serverSession);
    return new ClientSession(url, serverSession.getCookie());
  }
  
  /**
   * Closes the server session. 
   */
  public void closeSession() throws AuthenticationException {
    // Afterwards the shared session is inactive, so further calls on it throw
    // AuthenticationException.
    serverSession.close();
  }

}
