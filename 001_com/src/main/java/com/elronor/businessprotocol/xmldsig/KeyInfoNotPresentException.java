package com.elronor.businessprotocol.xmldsig;

/**
 * This exception is thrown if the key used to verify a signature could 
 * not be determined or was not present.
 */
public class KeyInfoNotPresentException extends XmldsigException
{
    /**
     * With no message and no cause, getMessage returns null.
     */
    public KeyInfoNotPresentException()
    {
    }
    
    public KeyInfoNotPresentException(String message)
    {
        super(message);
    }
    
    public KeyInfoNotPresentException(String message, Exception ex)
    {
        super(message, ex);
    }
    
    public KeyInfoNotPresentException(Exception ex)
    {
        super(ex);
    }
}
