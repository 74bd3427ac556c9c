package com.elronor.businessprotocol.xml.sax;

import org.apache.log4j.Category;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Sends parse problems to this class's log4j category and counts errors and fatal errors, never
 * warnings. fatalError returns normally, so whether parsing stops is up to the parser; check
 * getErrorCount() afterwards.
 */
public class LoggingErrorHandler implements ErrorHandler {

    static Category log = Category.getInstance(LoggingErrorHandler.class.getName());

    /**
     * Not reset between parses; call resetErrorCount() before reusing the handler.
     */
    int errorCount = 0;

    public LoggingErrorHandler() {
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
        log.warn("WARNING: " + exception.getMessage());
    }

    /**
     * Receive notification of a recoverable error.
     *
     * @param exception The error information encapsulated
     *      in a SAX parse exception.
     */
    public void error(SAXParseException exception) throws SAXException {
        log.error("ERROR: " + exception.getMessage());
        errorCount++;
    }

    /**
     * Notification of a Fatal error.
     *
     * @param exception The error information encapsulated
     *      in a SAX parse exception.
     */
    public void fatalError(SAXParseException exception) throws SAXException {
        log.fatal("Fatal Error: " + exception.getMessage());
        errorCount++;
    }
}
