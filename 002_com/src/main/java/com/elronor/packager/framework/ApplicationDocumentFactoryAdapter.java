package com.elronor.packager.framework;

/**
 * Adapter pattern implementation to allow the document factory to be decoupled from the Packager.
 */
public interface ApplicationDocumentFactoryAdapter 
{
    public abstract ApplicationDocumentAdapter createDocument() throws DocumentFactoryException;
    /**
     * Builds the document that answers a receipt request and carries the given receipt.
     */
    public abstract ApplicationDocumentAdapter createReceiptDocument(ReceiptRequest receiptRequest, Receipt receipt) throws DocumentFactoryException, DocumentAccessException;
}
