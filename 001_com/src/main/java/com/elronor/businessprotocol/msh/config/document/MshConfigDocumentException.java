package com.elronor.businessprotocol.msh.config.document;

import com.elronor.businessprotocol.msh.MessageServiceHandlerException;

public class MshConfigDocumentException extends MessageServiceHandlerException
{

    /**
     * Creates an empty message instance that contains no exception
     * message.
     */
    public MshConfigDocumentException()
    {
        // Passes an empty string, so the exception carries a blank message rather than none.
        super("");
    }

    /**
     * Creates a message instance that contains specified messages.
     **/
    public MshConfigDocumentException(String msg)
    {
        super(msg);
    }

    /**
     * Creates a message instance that contains specified messages and
     * throwable object.
     **/
    public MshConfigDocumentException(String msg, Throwable t)
    {
        // Keeps the underlying cause attached for the Message Service Handler.
        super(msg, t);
    }

}
