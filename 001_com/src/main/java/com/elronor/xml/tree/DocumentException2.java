package com.elronor.xml.tree;

/**
 * Exception class to report errors during creation or serialization of an XML Document.
 *
 */
public class DocumentException2 extends TreeException
{
    /**
     * Creates a new DocumentException with no description.
     */
    public DocumentException2()
    {
        // XmlDocument throws this for creation, parse and serialization failures.
        // ValidationException is the narrower type for validation.
        super("");
    }

    /**
     * Creates a new DocumentException with the given description.
     *
     * @param errorDescr a String describing the exception
     */
    public DocumentException2(String errorDescr)
    {
        super(errorDescr);
    }

    /**
     * Creates a new DocumentException wrapping an exception.
     *
     * @param errorDescr a String describing the exception
     * @param nested The wrapped exception.
     */
    public DocumentException2(String errorDescr, Throwable nested)
    {
        // XmlDocument wraps every caught Exception this way, so the underlying cause is reached
        // through the nested exception.
        super(errorDescr, nested);
    }
}
