/*
 * Raised by CpaInspector when the PartyInfo, DeliveryChannel or DocExchange it needs cannot be
 * found in the CPA.
 */
package com.elronor.businessprotocol.ebxml.cpa;

public class CpaInspectorException extends CpaException
{
    public CpaInspectorException()
    {
        super();
    }


    public CpaInspectorException(String message)
    {
        super(message);
    }


    public CpaInspectorException(String message, Throwable cause)
    {
        super(message, cause);
    }

}
