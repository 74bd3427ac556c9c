/*
 * Signals an XML validation failure. Because it extends DocumentException2, handlers that catch
 * document errors or TreeException also catch it.
 */
package com.elronor.xml.tree;

/**
 * Exception class for XML validation errors.
 */
public class ValidationException extends DocumentException2
{
    public ValidationException()
    {
        super("");
    }

    public ValidationException(String errorDescr)
    {
        super(errorDescr);
    }

    public ValidationException(String errorDescr, Throwable nested)
    {
        super(errorDescr, nested);
    }


}
