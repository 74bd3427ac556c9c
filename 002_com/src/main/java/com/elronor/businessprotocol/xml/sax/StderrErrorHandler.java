package com.elronor.businessprotocol.xml.sax;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Prints to standard error and counts errors and fatal errors, never warnings. Unlike
 * LoggingErrorHandler, a fatal error is rethrown and ends the parse.
 */
public class StderrErrorHandler implements ErrorHandler {

    int errorCount = 0;

    public StderrErrorHandler() {
        super();
    }

    /**
     * Returns the number of errors notified to this error handler.
     * It doesn't include the number of warnings.
     *
     * @return int The number of errors notified to this error handler.
     */
    public int getErrorCount() {
        return errorCount;
    }

    /**
     * Resets the number of errors notified to this error handler.
     */
    public void resetErrorCount() {
        errorCount = 0;
    }

    /**
     * Receive notification of a warning.
     *
     * @param exception The error information encapsulated
     *      in a SAX parse exception.
     */
    public void warning(SAXParseException exception) throws SAXException {
        System.err.println("WARNING: " + exception.getMessage());
    }

    /**
     * Receive notification of a recoverable error.
     *
     * @param exception The error information encapsulated
     *      in a SAX parse exception.
     */
    public void error(SAXParseException exception) throws SAXException {
        System.err.println("ERROR: " + exception.getMessage());
        // Recoverable errors are only printed and counted; parsing goes on.
        errorCount++;
    }

    /**
     * Notification of a Fatal error.
     *
     * @param exception The error information encapsulated
     *      in a SAX parse exception.
     */
    public void fatalError(SAXParseException exception) throws SAXException {
        System.err.println("Fatal Error: " + exception.getMessage());
        // Counted before the rethrow so getErrorCount() includes the fatal error even though the
        // parse is aborted.
        errorCount++;
        throw exception;
    }
}
