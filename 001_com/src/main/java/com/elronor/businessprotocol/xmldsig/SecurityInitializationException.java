package com.elronor.businessprotocol.xmldsig;

/**
 * This exception is thrown if there is a problem with initializing the 
 * security (crossworks) libraries used by this API.
 */
public class SecurityInitializationException extends XmldsigException
{
    /**
     * With no message and no cause, getMessage returns null, so callers should not depend on a
     * message being present.
     */
    public SecurityInitializationException()
    {
    }
    
    public SecurityInitializationException(String message)
    {
        super(message);
    }
    
    public SecurityInitializationException(String message, Exception ex)
    {
        super(message, ex);
    }
    
    public SecurityInitializationException(Exception ex)
    {
        super(ex);
    }
}
