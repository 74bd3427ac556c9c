package com.elronor.businessprotocol.xmldsig;

/**
 * This exception thrown if the document is not signed when verification is 
 * attempted.
 */
public class DocumentNotSignedException extends XmldsigException
{

    /**
     * With no message and no cause, getMessage returns null.
     */
    public DocumentNotSignedException()
    {
    }
    
    public DocumentNotSignedException(String message)
    {
        super(message);
    }
    
    public DocumentNotSignedException(String message, Exception ex)
    {
        super(message, ex);
    }
    
    public DocumentNotSignedException(Exception ex)
    {
        super(ex);
    }
}
