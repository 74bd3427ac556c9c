/*
 * Logs SAX parser problems through log4j. Warnings are only logged, so parsing goes on, while
 * errors and fatal errors are logged and then rethrown to stop the parse.
 */
package com.elronor.xml.sax;

import org.apache.log4j.Category;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Simple ErrorHandler for use with SAX parsers.
 *
 */
public class LoggingErrorHandler implements ErrorHandler
{
    // Initialize the logger.
    static Category log = Category.getInstance(LoggingErrorHandler.class.getName());

    public void warning(SAXParseException saxpe) throws SAXException
    {
        log.warn( "WARNING: " + saxpe.getMessage() );
    }

    public void error(SAXParseException saxpe) throws SAXException
    {
        log.error( "ERROR: " + saxpe.getMessage() );
        // Rethrowing makes recoverable errors, such as validity errors, abort the read instead of
        // being passed over.
        throw( saxpe );
    }

    public void fatalError(SAXParseException saxpe) throws SAXException
    {
        log.fatal( "Fatal Error: " + saxpe.getMessage() );
        throw( saxpe );
    }
}
