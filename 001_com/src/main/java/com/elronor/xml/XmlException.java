package com.elronor.xml;

import com.elronor.util.WrappedException;

/**
 * Signals that an xml document could not be parsed, built or converted. The exception that
 * caused the failure is kept as the wrapped exception.
 */
public class XmlException extends WrappedException
{
    /**
     * Creates a new XmlException that wraps the exception causing it.
     *
     * @param nestedEx the wrapped exception; its description becomes this one's
     */
    public XmlException(Throwable nestedEx)
    {
        super(nestedEx == null ? null : nestedEx.toString(), nestedEx);
    }

    /**
     * Creates a new XmlException with a description and a wrapped exception.
     *
     * @param errorDescr a String describing the exception
     * @param nestedEx the wrapped exception
     */
    public XmlException(String errorDescr, Throwable nestedEx)
    {
        super(errorDescr, nestedEx);
    }
}
