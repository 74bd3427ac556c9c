package com.elronor.businessprotocol.message.store;

import com.elronor.businessprotocol.message.MessageException;

 /** This class is an exception thrown when a message could not be retrieved
  		from the message store.
 */
public class MessageStoreException extends MessageException
{
    public MessageStoreException()
    {
        // The no-argument form passes an empty message rather than null to the superclass.
        super( "" );
    }

    public MessageStoreException( String s )
    {
        super( s );
    }
    
    public MessageStoreException( String s, Throwable t )
    {
    	super(s, t);
    }
}
