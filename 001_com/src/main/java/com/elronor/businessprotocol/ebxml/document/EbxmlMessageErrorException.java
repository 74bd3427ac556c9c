/*
 * Signals an ebXML message error and can carry an ebXML error document for the reply. The document
 * is null unless a constructor or setErrorDocument supplies it, so callers of getErrorDocument
 * must handle null.
 */
package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;

public class EbxmlMessageErrorException
    extends EbxmlMessageException {

    protected IEbxmlMessage _errorDoc = null;

    public EbxmlMessageErrorException() {
        super();
    }

    public EbxmlMessageErrorException(String message)  {
        super(message);
    }

    public EbxmlMessageErrorException(String message, IEbxmlMessage errorDoc) {
        super(message);
        _errorDoc = errorDoc;
    }

    public EbxmlMessageErrorException(String message, Throwable t) {
        super(message, t);
    }

    public EbxmlMessageErrorException(String message, IEbxmlMessage errorDoc, Throwable t) {
        super(message, t);
        _errorDoc = errorDoc;
    }

    /**
     * Replaces any document given to the constructor.
     */
    public void setErrorDocument(IEbxmlMessage errorDoc) {
        _errorDoc = errorDoc;
    }

    public IEbxmlMessage getErrorDocument() {
        return _errorDoc;
    }
}
