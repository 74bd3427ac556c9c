package com.elronor.businessprotocol.xmldsig;

import java.io.InputStream;

/**
 * Pairs a signed stream with its reference digests. Both are stored as the same objects that were
 * passed in, so reading the stream here also consumes it for any other holder.
 */
public class SignedDocument
{
    /**
     * The signed document.
     */
    protected InputStream _signedStream = null;
    
    /**
     * The reference digests included in the signed message.
     */
    protected String[] _refDigests = null;
    
    /**
     * Constructor.
     */
    public SignedDocument()
    {
    }
    
    /**
     * Constructor.
     * 
     * @param signed The signed document.
     * @param digests The reference digests included in the signed message.
     */
    public SignedDocument(InputStream signed, String[] digests)
    {
        // Either argument may be null; the getters then return null.
        _signedStream = signed;
        _refDigests = digests;
    }
    
    /**
     * @return The signed document, or null if none has been set.
     */
    public InputStream getSignedInputStream()
    {
        return _signedStream;
    }
    
    /**
     * Sets the signed document for this object. 
     * 
     * @param stream the signed document.
     */
    public void setSignedInputStream(InputStream stream)
    {
        _signedStream = stream;
    }
    
    /**
     * @return The reference digests included in the signed message, or null 
     * if none have been set.
     */
    public String[] getReferenceDigests()
    {
        return _refDigests;
    }
    
    /**
     * Sets the reference digests included in the signed message.
     */
    public void setReferenceDigests(String[] referenceDigests)
    {
        _refDigests = referenceDigests;
    }
}
