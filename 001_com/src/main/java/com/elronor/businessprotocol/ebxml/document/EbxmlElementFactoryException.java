/*
 * Exception for element factory failures, with the usual message and cause constructors. The
 * no-argument form passes an empty message rather than null.
 */
package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.EbxmlException;

public class EbxmlElementFactoryException
    extends EbxmlException {

    public EbxmlElementFactoryException() {
        super("");
    }

    public EbxmlElementFactoryException(String message) {
        super(message);
    }

    public EbxmlElementFactoryException(Throwable t) {
        super(t);
    }

    public EbxmlElementFactoryException(String message, Throwable t) {
        super(message, t);
    }
}
