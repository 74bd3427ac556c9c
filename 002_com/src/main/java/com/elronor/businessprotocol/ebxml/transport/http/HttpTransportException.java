package com.elronor.businessprotocol.ebxml.transport.http;

import com.elronor.businessprotocol.ebxml.transport.TransportException;

/**
 * An exception that occur during transport of a HTTP message.
 */
public class HttpTransportException extends TransportException
{
/**
 * Construct a <code>HttpTransportException</code> with a
 * null message.
 *
 */
    public HttpTransportException()
    {
        super();
    }
    
/**
 * Construct a <code>HttpTransportException</code> with a
 * string as the message.
 * @param message A message associated with the exception.
 *
 */
    public HttpTransportException( String message )
    {
        // The message is passed through unchanged. No constructor here takes a cause.
        super( message );
    }
}
