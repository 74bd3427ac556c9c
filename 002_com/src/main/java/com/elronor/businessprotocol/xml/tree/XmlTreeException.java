package com.elronor.businessprotocol.xml.tree;

import com.elronor.util.WrappedException;

/**
 * Declared by validate() in AbstractXmlDocument.
 */
public class XmlTreeException extends WrappedException {
    /**
     * Constructor for XmlTreeException
     */
    public XmlTreeException() {
        // Uses an empty message rather than a null one.
        super("");
    }

    /**
     * Constructor for XmlTreeException
     *
     * @param message  exception message
     */
    public XmlTreeException(String message) {
        super(message);
    }

    /**
     * Constructor for XmlTreeException
     *
     * @param message  exception message
     * @param t  root exception that happened
     */
    public XmlTreeException(String message, Throwable t) {
        super(message, t);
    }
}
