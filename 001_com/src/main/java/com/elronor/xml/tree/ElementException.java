package com.elronor.xml.tree;

/**
 * An Exception resulting from a problem with an Element.
 *
 */
public class ElementException extends SerializationException
{
    /**
     * Extends SerializationException, so handlers for that type also catch element conversion
     * failures.
     */
    public ElementException()
    {
        super("");
    }

    public ElementException(String errorDescr)
    {
        super(errorDescr);
    }

    public ElementException(String errorDescr, Throwable ex)
    {
        super(errorDescr, ex);
    }


}
