/*
 * Base exception for ebXML message handling, with empty, message and message-with-cause
 * constructors that pass straight to EbxmlException.
 */
package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.EbxmlException;

public class EbxmlMessageException extends EbxmlException {

    public EbxmlMessageException() {
        super();
    }
    
    public EbxmlMessageException(String message) {
        super(message);
    }
    
    public EbxmlMessageException(String message, Throwable t) {
        super(message, t);
    }
}
