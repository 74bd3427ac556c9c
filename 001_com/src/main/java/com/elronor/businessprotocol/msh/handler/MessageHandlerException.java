package com.elronor.businessprotocol.msh.handler;

import com.elronor.businessprotocol.msh.MessageServiceHandlerException;

/**
 * Error type thrown when an error occurs in a message handler that is intended to fault the message.
 * The implementation of a particular MSH should attempt to ensure that any exceptions thrown from a 
 * message handler implementation are documented, wrappered if necessary, and that IMessage state is
 * proactively handled by the implementation via the IMessage - IServices query methods. 
 * 
 */
public class MessageHandlerException extends
    MessageServiceHandlerException
{
    /**
     * Only passes the message through. Any state cleanup is left to the thrower.
     */
    public MessageHandlerException(String msg)
    {
        super(msg);
    }

    /**
     * Passes an empty message rather than null to the superclass.
     */
    public MessageHandlerException()
    {
        super("");
    }
    
    /**
     * Keeps the underlying cause so it can be reported with the failure.
     */
    public MessageHandlerException(String msg, Throwable t) {
    	super(msg,t);
    }
}
