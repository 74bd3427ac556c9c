package com.elronor.businessprotocol.ebxml.transport;

import com.elronor.businessprotocol.ebxml.EbxmlException;

/**
 * An exception that occur during transport of a message.
 */
public class TransportException
    extends EbxmlException
{
/**
 * Construct a <code>TransportException</code> with a
 * null message.
 *
 */
    public TransportException()
    {
        super();
    }
    
/**
 * Construct a <code>TransportException</code> with a
 * string as the message.
 * @param message A message associated with the exception.
 *
 */
    public TransportException( String message )
    {
        super( message );
    }

/**
 * Construct a <code>TransportException</code> with a
 * string message; the given cause is not retained.
 * @param message A message associated with the exception.
 * @param cause An associated <code>Throwable</code> cause.
 *
 */
    public TransportException( String message, Throwable cause )
    {
        // Only message is passed on, so a caller that needs cause must report it separately.
        super( message );
    }

}
