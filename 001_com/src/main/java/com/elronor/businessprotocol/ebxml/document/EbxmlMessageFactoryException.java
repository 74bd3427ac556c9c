/*
 * Exception thrown when no message factory matches the requested version or a factory operation
 * fails. The no-argument constructor passes an empty message rather than null.
 */
package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.EbxmlException;

public class EbxmlMessageFactoryException
    extends EbxmlException {

    public EbxmlMessageFactoryException() {
        super("");
    }

    public EbxmlMessageFactoryException(String message) {
        super(message);
    }

    public EbxmlMessageFactoryException(Throwable t) {
        super(t);
    }

    public EbxmlMessageFactoryException(String message, Throwable t) {
        super(message, t);
    }
    
}
