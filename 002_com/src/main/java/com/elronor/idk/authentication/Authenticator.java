package com.elronor.idk.authentication;

import com.elronor.idk.soap.server.ServerSession;

import java.util.Map;

/**
 * A class that implements this interface is capable of Authenticating
 * within the context of a ServerSession.
 *
 *
 * @see AnonymousAuthenticator for a default implementation
 */
public interface Authenticator
{
    /**
     * Throwing AuthenticationException rejects the client; returning normally means the
     * credentials were accepted.
     */
    public void authenticateClient(Map credentials, ServerSession session)
    throws AuthenticationException;

    /**
     * Throwing AuthenticationException refuses this method call on the given service.
     */
    public void authenticateMethod(String serviceURI, String method, ServerSession session)
    throws AuthenticationException;
}
