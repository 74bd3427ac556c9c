package com.elronor.packager.mime;

import com.elronor.util.ExceptionUtil;

import javax.activation.DataContentHandler;

/**
 * Base of the packager's DataContentHandlers. Each subclass handles one MIME type and converts
 * the failures of its content classes into IOExceptions carrying the text of toString(e).
 */
public abstract class AbstractDch
    implements DataContentHandler
{
    /**
     * Describes an exception for an IOException's message: its stack trace as text, so the
     * origin of the failure is kept when only the message is passed on.
     *
     * @param e the exception to describe
     * @return the exception's stack trace as a String
     */
    protected String toString(Exception e)
    {
        return ExceptionUtil.stackTrace2String(e);
    }
}
