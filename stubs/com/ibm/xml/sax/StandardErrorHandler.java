/*
 * Stand-in for StandardErrorHandler of IBM XML4J (com.ibm.xml.sax), which no registry serves:
 * reports warnings on standard error and fails the parse on errors.
 */
package com.ibm.xml.sax;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class StandardErrorHandler implements ErrorHandler {

    public void warning(SAXParseException e) {
        System.err.println("[Warning] " + describe(e));
    }

    public void error(SAXParseException e) throws SAXException {
        throw e;
    }

    public void fatalError(SAXParseException e) throws SAXException {
        throw e;
    }

    private static String describe(SAXParseException e) {
        return e.getSystemId() + ":" + e.getLineNumber() + ":" + e.getColumnNumber() + ": " + e.getMessage();
    }
}
