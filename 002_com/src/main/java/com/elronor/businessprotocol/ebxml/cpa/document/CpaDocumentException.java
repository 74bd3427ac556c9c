package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.ebxml.cpa.CpaException;

/**
 * Thrown by CPA document operations, for example when fewer than two PartyInfo elements exist, a
 * From or To party is missing, or the validity dates cannot be read.
 */
public class CpaDocumentException extends CpaException
{
    /**
     * This method constructs a new CpaDocumentException without setting any
     * values.
     */
    public CpaDocumentException()
    {
    }


    /**
     * This method constructs a new CpaDocumentException with the specified
     * message.
     *
     * @param msg A description of the fault
     */
    public CpaDocumentException(String msg)
    {
        super(msg);
    }


    /**
     * This method constructs a new CpaDocumentException with the specified
     * message and throwable. The throwable allows others to detect what caused
     * this exception.
     *
     * @param msg A description of the fault
     * @param t Indicates the cause of this fault
     */
    public CpaDocumentException(String msg, Throwable t)
    {
        super(msg, t);
    }
}
