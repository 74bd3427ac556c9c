package com.elronor.businessprotocol.ebxml.message;

/**
 * An exception that indicates that the requested operation
 * is currently not supported.
 */
public class OperationNotSupportedException extends RuntimeException
{

    /**
     * Unchecked, so methods may throw it without declaring it in a throws clause.
     */
    public OperationNotSupportedException()
    {
        super();
    }

    public OperationNotSupportedException(String message)
    {
        super(message);
    }
}
