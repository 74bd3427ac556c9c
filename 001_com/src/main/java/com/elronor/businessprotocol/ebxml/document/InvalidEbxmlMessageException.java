/*
 * Reports an invalid ebXML message and builds on SoapMessageException. Besides message, error code
 * and cause, constructors can record the sender and receiver ids and an XPath, which are stored in
 * inherited fields.
 */
package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.soap.document.SoapMessageException;

public class InvalidEbxmlMessageException
    extends SoapMessageException {

    public InvalidEbxmlMessageException() {
        super();
    }

    public InvalidEbxmlMessageException(String message)  {
        super(message);
    }
    
    public InvalidEbxmlMessageException(String message, String errorCode)  {
        super(message, errorCode);
    }

    /**
     * These forms pass only the message to the superclass, not an error code.
     */
    public InvalidEbxmlMessageException(String message, String senderId, String receiverId) {
        super(message);
        _senderId = senderId;
        _receiverId = receiverId;
    }

    /**
     * The xpath is stored alongside the sender and receiver ids, in the same inherited fields the
     * other constructors use.
     */
    public InvalidEbxmlMessageException(String message, String xpath, String senderId, String receiverId) {
        super(message);
    	_xpath = xpath;
        _senderId = senderId;
        _receiverId = receiverId;
    }

    public InvalidEbxmlMessageException(String message, Throwable t) {
        super(message, t);
    }

    public InvalidEbxmlMessageException(String message, String errorCode, Throwable t) {
        super(message, errorCode, t);
    }

}
