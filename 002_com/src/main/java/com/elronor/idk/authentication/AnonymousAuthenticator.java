/*
 * Implements Authenticator with empty bodies, so client and method authentication both return
 * normally for any input, including a null map or session, and never throw.
 */
package com.elronor.idk.authentication;

import com.elronor.idk.soap.server.ServerSession;

import java.util.Map;

public class AnonymousAuthenticator
    implements Authenticator
{
    public void AnonymousAuthenticator()
    {
    }

    public void authenticateClient(Map headers, ServerSession session)
        throws AuthenticationException
    {

    }

    public void authenticateMethod(String serviceURI, String method, ServerSession session)
        throws AuthenticationException
    {

    }
}
