package com.elronor.idk.soap.client;

import com.elronor.contract.Assertions;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.soap.Constants;
import com.elronor.idk.soap.SOAPMappingRegistry;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.helpers.LogLog;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * This class should be used by a client program to start a new session and
 * get back a session cookie to be used in all further communication.
 *
 */
public class ClientSession
  extends ClientStub
{
  // Log4j category.
  static Category log4jcat = Category.getInstance (ClientSession.class
                                                        .getName());

  /**
   * Suppresses log4j's own internal messages, such as the warning printed when no appender is
   * configured.
   */
  static
  {
    // Set log4j on quiet mode.
    LogLog.setQuietMode (true);
  }

  // The server URL to use for this session for future connections.
  private URL serverURL = null;

  // The session cookie that the SOAP servlet has set.
  private String sessionCookie = null;

  /**
   * These two values are what close() and validateCall rely on; close() requires both to be
   * non-null.
   */
  public ClientSession (URL serverURL, String sessionCookie)
  {
    this.serverURL = serverURL;
    this.sessionCookie = sessionCookie;
  }

  public String getCookie ()
  {
    return this.sessionCookie;
  }

  public URL getServerURL ()
  {
    return this.serverURL;
  }

  /**
   * Creates a session object to be used in all further communication with the
   * server.
   *
   * @param authenticatorName
   *       The name of the authenticator to use to authenticate the user.
   * @param serverURL
   *       The IDK SOAP server URL (generally
   *       <i>http://<host>:<port>/<context>/servlet/rpcrouter</i>).
   * @exception AuthenticationException
   *       If an error occurs while trying to create the session (specific
   *       information is supplied by the returned exception).
   */
  public static ClientSession createSession
      (String authenticatorName, URL serverURL)
       throws AuthenticationException
  {
    // Sends an empty map rather than null, because the three-argument form rejects null data.
    return ClientSession.createSession
        (authenticatorName, new HashMap(), serverURL);
  }

  /**
   * Creates a session object to be used in all further communication with the
   * server.
   *
   * @param authenticationType
   *       The name of the authenticator to use to authenticate the user.
   * @param authenticationData
   *       The data to be used in the authentication.
   * @param serverURL
   *       The IDK SOAP server URL (generally
   *       <i>http://<host>:<port>/<context>/servlet/rpcrouter</i>).
   * @exception AuthenticationException
   *       If an error occurs while trying to create the session (specific
   *       information is supplied by the returned exception).
   */
  public static ClientSession createSession
      (String authenticationType, Map authenticationData, URL serverURL)
       throws AuthenticationException
  {
    ClientSession ret = null;
    // Catch all exceptions that don't have an exception class defined.
    try
    {
      // Verify the parameters.
      Assertions.require (authenticationType != null
                            && authenticationType.length() > 0,
                         "Authentication type must be set.");
      // Null is rejected but an empty map is accepted.
      Assertions.require (authenticationData != null,
                         "Authentication must be set to at"
                          + " least an empty map.");
      Call loginCall = new Call();
      // Set the URN used by the client to create a session for all future
      // communication.
      loginCall.setTargetObjectURI
          (Constants.URI_CLIENT_SESSION_FACTORY);
      loginCall.setMethodName ("createSession");
      // We always use SOAP encodings.
      loginCall.setEncodingStyleURI ("http://schemas.xmlsoap.org/soap/encoding/");
      // Set the mapping registry that knows the custom marshallers.
      loginCall.setSOAPMappingRegistry (new SOAPMappingRegistry());
      // Set the parameters: the authentication type, the authentication data
      // and the server URL.
      Vector params = new Vector();
      params.addElement (new Parameter ("authenticationType",
                                        String.class,
                                        authenticationType,
                                        null));
      params.addElement (new Parameter ("authenticationData",
                                        Map.class,
                                        authenticationData,
                                        null));
      params.addElement (new Parameter ("serverURL",
                                        URL.class,
                                        serverURL,
                                        null));
      loginCall.setParams (params);
      // Issue the login call.
      Response resp = loginCall.invoke (serverURL, "");
      // Did we get a fault?
      if (resp.generatedFault())
      {
        // convertFault falls back to a plain Exception holding the fault string when no handler
        // matches.
        Exception
            ex = ClientStub.convertFault (resp.getFault());
        if (ex != null)
        {
          // Resets the stack trace to this throw point.
          ex.fillInStackTrace();
          // An AuthenticationException is rethrown unchanged by the first catch. Any other type is
          // wrapped, keeping only its message.
          throw ex;
        }
      }
      // No fault, we should have some data to work with.
      else
      {
        // The reply value must be a ClientSession. Anything else raises a ClassCastException,
        // which the catch below turns into an AuthenticationException.
        Parameter returnValue = resp.getReturnValue();
        // On success, we expect a ClientSession.
        ret = (ClientSession)returnValue.getValue();
      }
    }
    catch (AuthenticationException ae)
    {
      // Caught separately so that the original type and detail survive. The generic catch below
      // would keep only the message.
      throw ae;
    }
    catch (Exception ex)
    {
      throw new AuthenticationException (ex.getMessage());
    }
    return ret;
  }

  /**
   * Closes the session.
   */
  public void close ()
  {
    // Catch all exceptions in case of problems.
    try
    {
      // Verify the parameters.
      Assertions.require (this.sessionCookie != null,
                         "Session cookie is null.");
      Assertions.require (this.serverURL != null,
                         "Server URL is null.");
      Call loginCall = new Call();
      // Set the URN of the session factory that closes the session.
      loginCall.setTargetObjectURI
          (Constants.URI_CLIENT_SESSION_FACTORY);
      loginCall.setMethodName ("closeSession");
      // We always use SOAP encodings.
      loginCall.setEncodingStyleURI ("http://schemas.xmlsoap.org/soap/encoding/");
      // No parameters are sent; the session is identified only by the cookie header added next.
      loginCall.setParams (null);
      // Adds this session's cookie as a SOAP header, tying the close request to this session.
      ClientStub.validateCall (loginCall, this);
      Response resp = loginCall.invoke (this.serverURL, "");
      // Did we get a fault?
      if (resp.generatedFault())
      {
        Exception
            ex = ClientStub.convertFault (resp.getFault());
        if (ex != null)
        {
          ex.fillInStackTrace();
          throw ex;
        }
      }
    }
    catch (Exception ex)
    {
      // All failures are only logged, including a fault returned by the server, so close() never
      // throws.
      ClientSession.log4jcat.warn ("Problems closing the client session : "
                                 + ex);
    }
  }
}
