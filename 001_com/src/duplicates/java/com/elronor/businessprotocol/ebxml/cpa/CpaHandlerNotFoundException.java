/*
 * Signals that the config has no CPAHandler entry matching the request; callers can catch it along
 * with other factory failures.
 */
package com.elronor.businessprotocol.ebxml.cpa;

public class CpaHandlerNotFoundException extends CpaHandlerFactoryException
{
    public CpaHandlerNotFoundException()
    {
        super();
    }


    public CpaHandlerNotFoundException(String message)
    {
        super(message);
    }


    public CpaHandlerNotFoundException(String message, Throwable cause)
    {
        super(message, cause);
    }

}
