package com.elronor.xml.tree;

import com.elronor.util.WrappedException;

/**
 * Root Exception for the xml.tree package. Serves as a way for other exceptions to
 * signal other problems or use XML caused exceptions as chained exceptions.
 *
 */
public class TreeException extends WrappedException
{
    /**
     * Creates a new TreeException without any description or wrapped exception.
     */
    public TreeException()
    {
        // All constructors pass through to WrappedException. The no-argument form uses an empty
        // description instead of leaving it out.
        super("");
    }

    /**
     * Creates a new TreeException with a description.
     *
     * @param errorDescr a String describing the exception
     */
    public TreeException(String errorDescr)
    {
        super(errorDescr);
    }

    /**
     * Creates a new TreeException with a description and a wrapped exception.
     *
     * @param errorDescr a String describing the exception
     * @param nestedEx the wrapped exception
     */
    public TreeException(String errorDescr, Throwable nestedEx)
    {
        // Subclasses use this form to chain the parser, IO or reflection exception that caused the
        // failure.
        super(errorDescr, nestedEx);
    }
}
