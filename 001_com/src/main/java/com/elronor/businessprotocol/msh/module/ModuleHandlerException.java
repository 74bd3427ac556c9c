package com.elronor.businessprotocol.msh.module;

import com.elronor.businessprotocol.msh.handler.MessageHandlerException;

/**
 * error type thrown when an error occurs in a message module's handler.
 * 
 */
public class ModuleHandlerException extends MessageHandlerException
{
    /**
     * Being a MessageHandlerException, this is also caught by any handler for that type.
     */
    public ModuleHandlerException(String msg)
    {
        super(msg);
    }

    public ModuleHandlerException()
    {
        super("");
    }
    
    public ModuleHandlerException(String msg, Throwable t) {
    	super(msg,t);
    }    
}
