package com.elronor.businessprotocol.ebxml.cpa;

import com.elronor.businessprotocol.ebxml.EbxmlException;

/**
 * The base class that CPA-related exception classes extend from, so that a
 * single catch block can be written to catch CPA-related exceptions.
 */
public class CpaException extends EbxmlException 
{ 
   /**
    * Default constructor
    */
    public CpaException()
    {
        // Builds an exception with no message; the caller has nothing further to report.
        super();
    }

   /**
    * Constructor that allows for an error message.
    *
    * @param message The error message.
    */
    public CpaException(String message)
    {
        super(message);
    }

   /**
    * Constructor that allows for a root exception.
    *
    * @param message The error message.
    * @param e Root exception details.
    */
    public CpaException(String message,Throwable e)
    {
        // The cause is passed on to EbxmlException, so a single catch of CpaException still keeps
        // the original failure attached.
        super(message,e);
    }
}
