package com.elronor.businessprotocol.xmldsig;

/**
 * This exception is thrown if the xml document is not valid.
 */
public class InvalidDocumentException extends XmldsigException
{
    public InvalidDocumentException()
    {
    }
    
    public InvalidDocumentException(String message)
    {
        super(message);
    }
    
    public InvalidDocumentException(String message, Exception ex)
    {
        super(message, ex);
    }
    
    /**
     * The message comes from the cause's localized message.
     */
    public InvalidDocumentException(Exception ex)
    {
        super(ex);
    }
}
