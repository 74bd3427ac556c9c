/*
 * Wraps failures of CpaHandlerFactory in finding, parsing or instantiating a handler, keeping the
 * underlying exception as cause.
 */
package com.elronor.businessprotocol.ebxml.cpa;

public class CpaHandlerFactoryException extends CpaException
{
    public CpaHandlerFactoryException()
    {
        super();
    }


    public CpaHandlerFactoryException(String message)
    {
        super(message);
    }


    public CpaHandlerFactoryException(String message, Throwable cause)
    {
        super(message, cause);
    }

}
