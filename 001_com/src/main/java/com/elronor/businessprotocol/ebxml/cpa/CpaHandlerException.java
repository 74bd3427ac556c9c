package com.elronor.businessprotocol.ebxml.cpa;

/**
 * Base class for all CPA handler exceptions
 */
public class CpaHandlerException extends CpaException 
{
   /**
    * Default constructor
    */
    public CpaHandlerException()
    {
        // CpaNotFoundException extends this type, so catching CpaHandlerException covers it. The
        // factory exceptions extend CpaException directly and are not covered.
        super();
    }

   /**
    * Convenience constructor that allows for an error message to be specified
    * with the exception.
    *
    * @param message The error message.
    */
    public CpaHandlerException(String message)
    {
        super(message);
    }

   /**
    * Convenience constructor that allows for a root exception to be specified
    * with the exception.
    *
    * @param message The error message.
    * @param e Root exception details.
    */
    public CpaHandlerException(String message,Throwable e)
    {
        super(message,e);
    }
}
