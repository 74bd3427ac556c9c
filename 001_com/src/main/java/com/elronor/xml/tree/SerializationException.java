package com.elronor.xml.tree;

/**
 * Exception class for problems in serialization of XML objects.
 */
public class SerializationException extends TreeException
{
    /**
     * Thrown by asDOMNode and the element writers. It is not a DocumentException2.
     */
    public SerializationException()
    {
        super("");
    }

    public SerializationException(String errorDescr)
    {
        super(errorDescr);
    }

    public SerializationException(String errorDescr, Throwable ex)
    {
        super(errorDescr, ex);
    }


}
