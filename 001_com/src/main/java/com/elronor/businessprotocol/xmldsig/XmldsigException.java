package com.elronor.businessprotocol.xmldsig;

/**
 * This is the baseclass for all exceptions to be thrown by the xmldsig helper 
 * library.  
 */
public class XmldsigException extends Exception
{
    /**
     * The cause is held only in this field. No constructor passes it to Exception, so getRootCause
     * is the way to reach it.
     */
    private Exception _rootCause = null;
    
    public XmldsigException()
    {
        super();
    }
    
    public XmldsigException(String message)
    {
        super(message);
    }
    
    public XmldsigException(String message, Exception rootCause)
    {
        super(message);
        _rootCause = rootCause;
    }
    
    public XmldsigException(Exception rootCause)
    {
        // rootCause must not be null here; otherwise this throws NullPointerException.
        super(rootCause.getLocalizedMessage());
        _rootCause = rootCause;
    }
    
    /**
     * @return The cause of the exception
     */
    public Exception getRootCause()
    {
        return _rootCause;
    }
    
    /**
     * Renders the message for the exception.  If the exception message is 
     * not null, it renders the exception message.  Otherwise, it renders the 
     * root cause message.
     * 
     * @see java.lang.Throwable#getMessage()
     */
    public String getMessage()
    {
        String msg = super.getMessage();
        
        // Reached when a null message was given together with a cause.
        if (msg == null && _rootCause != null)
            msg = _rootCause.getLocalizedMessage();
        
        return msg;
    }
    
    /**
     * The string output is that of the root cause, if there is one.
     *  
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // When a cause exists, this exception's own class name and message do not appear in the
        // output.
        if(_rootCause != null)
            return _rootCause.toString();
        return super.toString();
    }
}
