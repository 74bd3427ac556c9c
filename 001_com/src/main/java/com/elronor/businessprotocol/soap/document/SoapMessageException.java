package com.elronor.businessprotocol.soap.document;

import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;

/**
 * Carries an optional XPath of the offending element and optional sender and receiver ids. Each
 * one stays null unless a constructor or setter supplies it.
 */
public class SoapMessageException extends InvalidDocumentException
{
    // XPath expression that described the location of the xml element that cause the exception
    protected String _xpath = null;
    // identifier for the sender of the message that has trigger the exception
    protected String _senderId = null;
    // identifier for the receiver of the message that has trigger the exception
    protected String _receiverId = null;

    public SoapMessageException()
    {
        // Uses an empty message rather than null.
        super("");
    }

    public SoapMessageException(String arg0)
    {
        super(arg0);
    }

    public SoapMessageException(String arg0, String xpathIn)
    {
        // Message plus XPath location, as validate() uses it for a missing Envelope, Header or
        // Body.
        super(arg0);
        _xpath = xpathIn;
    }
    
    public SoapMessageException(String arg0, String sender, String receiver)
    {
        super(arg0);
        _senderId = sender;
        _receiverId = receiver;
    }

    public SoapMessageException(String arg0, String xpathIn, String sender, String receiver)
    {
        super(arg0);
        _xpath = xpathIn;
        _senderId = sender;
        _receiverId = receiver;
    }

    /**
     * Keeps the cause. The XPath, sender and receiver stay null.
     */
    public SoapMessageException(String arg0, Throwable throwable)
    {
        super(arg0, throwable);
    }
    
    
    public SoapMessageException(String arg0, String xpathIn, Throwable throwable)
    {
        super(arg0, throwable);
        _xpath = xpathIn;
    }
    
   
    /**
     * Sets the XPath describing the location of the exception
     * @param xpathIn
     */
    public void setXPath(String xpathIn)
    {
        _xpath = xpathIn;
    }

    /**
     * Returns the XPath describing the location of the exception
     */
    public String getXPath()
    {
        return(_xpath);
    }

    
     /**
     * Set the sender identification
     * @param sender
     */ 
    public void setSenderId(String sender)
    {
        _senderId = sender;
    }

    /**
     * Returns the sender identification
     */
    public String getSenderId()
    {
        return(_senderId);
    }


    /**
     * Sets the receiver identification
     * @param receiver
     */
    public void setReceiverId(String receiver)
    {
        _receiverId = receiver;
    }

    /**
     * Returns the receiver identification
     */
    public String getReceiverId()
    {
        return(_receiverId);
    }

}
