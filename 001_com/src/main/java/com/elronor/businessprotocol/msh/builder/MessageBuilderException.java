package com.elronor.businessprotocol.msh.builder;

import com.elronor.businessprotocol.msh.MessageServiceHandlerException;

/**
 * <p>Description: Exception for use by the Message Builder to throw
 * exceptions to the Message Service Handler.</p>
 */
public class MessageBuilderException extends MessageServiceHandlerException
{
    /**
     * Creates an empty message instance that contains no exception message.
     */
    public MessageBuilderException()
    {
        // Passes an empty message rather than none, so callers receive a blank string where a
        // message is expected.
        super("");
    }
    /**
     * Creates a message instance that contains specified messages.
     **/
    public MessageBuilderException(String msg)
    {
        super(msg);
    }
    /**
     * Creates a message instance that contains specified messages and
     * throwable object.
     **/
    public MessageBuilderException(String msg, Throwable t)
    {
        // Keeps the cause, so the original failure travels with it to the Message Service Handler.
        super(msg, t);
    }
}
