package com.elronor.businessprotocol.xmldsig;

/**
 * This exception is thrown if the message can not be signed.
 */
public class SigningException extends XmldsigException
{
    /**
     * With no message and no cause, getMessage returns null.
     */
    public SigningException()
    {
    }
    
    public SigningException(String message)
    {
        super(message);
    }
    
    public SigningException(String message, Exception ex)
    {
        super(message, ex);
    }
    
    public SigningException(Exception ex)
    {
        super(ex);
    }
}
