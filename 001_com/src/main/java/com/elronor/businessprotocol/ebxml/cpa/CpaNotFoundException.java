package com.elronor.businessprotocol.ebxml.cpa;

/**
 * Extends CpaHandlerException, not CpaHandlerFactoryException, so catches for factory exceptions
 * do not see it. Catching CpaHandlerException or CpaException does.
 */
public class CpaNotFoundException extends CpaHandlerException
{
   /**
    * Default constructor.
    */
    public CpaNotFoundException()
    {
        super();
    }

   /**
    * Convenience constructor that allows for an error message to be 
    * specified with the exception.
    *
    * @param message The error message.
    */
    public CpaNotFoundException(String message)
    {
        super(message);
    }

    /**
    * Convenience constructor that allows for an error message to be 
    * specified with the exception, and allows for a root exception 
    * to be specified as well.
    *
    * @param message The error message.
    * @param e Root exception details.
    */
    public CpaNotFoundException(String message, Throwable e)
    {
        super(message, e);
    }
}
