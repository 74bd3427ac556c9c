package com.elronor.businessprotocol.ebxml.cpa;

import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * An ICpaHandler handles getting CPA's (which include CPP info).
 */
public interface ICpaHandler
{
   /**
    * Retrieve a set of configuration properties associated with this 
    * CPAHandler.
    *
    * @return The set of configuration properties associated with this 
    *         CpaHandler.
    */
    Hashtable getProperties();


   /**
    * Applies the set of properties to this CPAHandler.
    *
    * @param props The set of properties to use for this handler.
    * @exception CpaHandlerException Thrown if an error occurs.
    */
    void setProperties(Hashtable props)
       throws CpaHandlerException;


   /**
    * Retrieves a CPA InputStream matching the given CPA id.
    *
    * @param cpaId The CPA id to use.
    * @return The CPA InputStream if it can be found.
    * @exception CpaHandlerException Thrown if an error occurs.
    */
    InputStream getCpa(String cpaId)
          throws CpaHandlerException;


   /**
    * Retrieves a CPA InputStream matching the given CPA id.
    *
    * @param cpaId The CPA id to use.
    * @param partyId The party for which to extract information from the CPA.
    * @return The CPA InputStream if it can be found.
    * @exception CpaHandlerException Thrown if an error occurs.
    */
    InputStream getCpa(String cpaId, String partyId)
          throws CpaHandlerException;


   /**
    * Retrieves a CPADocument matching the given CPA id.
    *
    * @param cpaId The CPA id to use.
    * @return The CpaDocument if it can be found.
    * @exception CpaHandlerException Thrown if an error occurs.
    */
    CpaDocument getCpaDocument(String cpaId)
           throws CpaHandlerException;


   /**
    * Retrieves a CPADocument matching the given CPA id.
    *
    * @param cpaId The CPA id to use.
    * @param partyId The party for which to extract information from the CPA.
    * @return The CPADocument if it can be found.
    * @exception CpaHandlerException Thrown if an error occurs.
    */
    CpaDocument getCpaDocument(String cpaId, String partyId)
           throws CpaHandlerException;
}
