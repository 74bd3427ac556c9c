package com.elronor.businessprotocol.msh;

import com.elronor.util.WrappedException;

/**
 * This class is an exception thrown when the MessageServiceHandlerFactory has an error.
 */
public class MessageServiceHandlerFactoryException extends WrappedException
{
    public MessageServiceHandlerFactoryException()
    {
        super( "" );
    }

    public MessageServiceHandlerFactoryException( String s )
    {
        super( s );
    }
    
    public MessageServiceHandlerFactoryException( String s, Throwable t )
    {
    	super(s, t);
    }
}
