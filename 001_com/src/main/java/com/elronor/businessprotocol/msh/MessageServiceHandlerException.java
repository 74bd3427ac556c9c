package com.elronor.businessprotocol.msh;

import com.elronor.util.WrappedException;

/**
 * This class is an exception thrown when a message service handler has an error.
 */
public class MessageServiceHandlerException extends WrappedException
{
    public MessageServiceHandlerException()
    {
        // The no-argument form passes an empty message rather than null to the superclass.
        super( "" );
    }

    public MessageServiceHandlerException( String s )
    {
        super( s );
    }
    
    public MessageServiceHandlerException( String s, Throwable t )
    {
    	super(s, t);
    }
}
