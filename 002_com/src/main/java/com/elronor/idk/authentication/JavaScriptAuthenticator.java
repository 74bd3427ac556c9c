package com.elronor.idk.authentication;

import com.elronor.contract.Assertions;
import com.elronor.idk.soap.server.ServerSession;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * This class implements the Authenticator interface, and is used
 * to execute the authentication process.  Authentication type is
 * achieved using JavaScript.
 *
 */
public class JavaScriptAuthenticator implements Authenticator
{
    /**
     * Either may be null; the corresponding authenticate method then fails with
     * AuthenticationException.
     */
    private String authenticateClientScript = null;
    private String authenticateMethodScript = null;

    public JavaScriptAuthenticator(String authenticateClientScript, String authenticateMethodScript)
    {
        this.authenticateClientScript = authenticateClientScript;
        this.authenticateMethodScript = authenticateMethodScript;
    }

    /**
     * Performs authentication operations on the service client.
     *
     * @param credentials values exposed to the script as variables, keyed by name
     * @param session ServerSession exposed to the script as "session"
     */
    public void authenticateClient(Map credentials, ServerSession session)
    throws AuthenticationException
    {
        try
        {
            Assertions.check(authenticateClientScript != null && authenticateClientScript.length() > 0, "JavaScript Authenticator error : AuthenticateClientScript is missing or empty.");

            // Binds out, session and each credential as top-level script variables, then runs the
            // script; any exception the script throws rejects the client.
            Context cx = Context.enter();
            try
            {
            Scriptable scope = cx.initStandardObjects(null);
            scope.put("out", scope, Context.toObject(System.out, scope));
            scope.put("session", scope, Context.toObject(session, scope));
            if ( credentials != null )
            {
                // Keys must be Strings, otherwise the cast throws and authentication fails. A
                // credential named out or session replaces the binding set above.
                Set keys = credentials.keySet();
                if ( keys != null )
                {
                    Iterator i = keys.iterator();
                    while ( i.hasNext() )
                    {
                        String key = (String)i.next();
                        scope.put(key, scope, Context.toObject(credentials.get(key), scope));
                    }
                }
            }


            // The script's result value is ignored, so only an exception counts as a rejection.
            // The name "<cmd>" and line 1 label script error messages.
            cx.evaluateString(scope, authenticateClientScript, "<cmd>", 1, null);
            }
            finally
            {
                Context.exit();
            }
        }
        catch (Exception e)
        {
            // Assertion failures and script errors alike become AuthenticationException, keeping
            // only the message.
            throw new AuthenticationException(e.getMessage());
        }
    }

    /**
     * Performs authentication on service methods.
     *
     * @param serviceURI string ID for the service
     * @param method invoked method of the service
     * @param session ServerSession in which the service is being invoked.
     */
    public void authenticateMethod(String serviceURI, String method, ServerSession session)
    throws AuthenticationException
    {
        try
        {
            // A blank service URI or method name is rejected before any script runs.
            Assertions.check(serviceURI != null && serviceURI.length() > 0, "Service URI is missing or empty.");
            Assertions.check(method != null && method.length() > 0, "Method name is missing or empty.");
            Assertions.check(authenticateMethodScript != null && authenticateMethodScript.length() > 0, "JavaScript Authenticator error : AuthenticateMethodScript is missing or empty.");

            Context cx = Context.enter();
            try
            {
            // The method script sees out, serviceURI, method and session; client credentials are
            // not bound here.
            Scriptable scope = cx.initStandardObjects(null);
            scope.put("out", scope, Context.toObject(System.out, scope));
            scope.put("serviceURI", scope, Context.toObject(serviceURI, scope));
            scope.put("method", scope, Context.toObject(method, scope));
            scope.put("session", scope, Context.toObject(session, scope));


            cx.evaluateString(scope, authenticateMethodScript, "<cmd>", 1, null);
            }
            finally
            {
                Context.exit();
            }
        }
        catch (Exception e)
        {
            throw new AuthenticationException(e.getMessage());
        }
    }
}
