package com.elronor.businessprotocol.xmldsig;

/**
 * This exception is thrown when the digital signature of the document is not 
 * valid.  If a particular reference URI can not be validated against, then the 
 * reference URI of the element and a description as to why it was not valid 
 * may be provided.
 */
public class InvalidDocumentSignatureException extends XmldsigException
{
    /**
     * Both stay null unless one of the reference-aware constructors is used, and callers may pass
     * null there too.
     */
    protected String _invalidReferenceUri = null;
    protected String _invalidReferenceMessage = null;
    
    public InvalidDocumentSignatureException()
    {
    }
    
    /**
     * The constructor should set any specific information to the caller about 
     * why this exception occurred, and which reference that failed if 
     * applicable.
     */
    public InvalidDocumentSignatureException(String message, String referenceUri, String referenceMessage)
    {
        // The reference details are kept apart from the exception message, so getMessage does not
        // include them.
        super(message);
        _invalidReferenceUri = referenceUri;
        _invalidReferenceMessage = referenceMessage;
    }
    
    /**
     * The constructor should set any specific information to the caller about 
     * why this exception occurred, and which reference that failed if 
     * applicable.
     */
    public InvalidDocumentSignatureException(String message, String referenceUri, String referenceMessage, Exception ex)
    {
        super(message, ex);
        _invalidReferenceUri = referenceUri;
        _invalidReferenceMessage = referenceMessage;
    }
    
    /**
     * Only the cause is recorded. getReferenceUri and getReferenceMessage return null for this
     * exception.
     */
    public InvalidDocumentSignatureException(Exception ex)
    {
        super(ex);
    }
    
    /**
     * @return  The URI of the Reference element where verification failed.
     */
    
    public String getReferenceUri()
    {
        // Null when no failing reference was given.
        return _invalidReferenceUri;
    }
    
    /**
     * @return  A message describing what caused the exception.  
     */ 
    public String getReferenceMessage()
    {
        // Null when no reference description was given.
        return _invalidReferenceMessage;
    }
}
