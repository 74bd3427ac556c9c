package com.elronor.businessprotocol.xml.sax;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class implements a error handler for the log4j logger. A logger
 * implementing the ErrorHandler interface can be assigned to an
 * XMLReader for monitoring of document errors.
 *
 * @see	  org.xml.sax.ErrorHandler
 */

public class Log4jErrorHandler implements ErrorHandler {

	/** The logger instance */
	static Logger cat =
        Logger.getLogger(Log4jErrorHandler.class.getName());


	/**
	 * <p>Receive notification of a parser warning.
	 * <p>The Parser will use this method to report conditions which
	 * are not errors or fatal errors.  The warning is logged and
	 * parsing goes on.
	 * <p>The SAX parser must continue to provide normal parsing events
	 * after invoking this method: it should still be possible for the
	 * application to process the document through to the end.
	 *
	 * @param exception						The warning information encoded as an
	 * 									exception.
	 * @throws SAXException					Any SAX exception, possibly wrapping
	 *										another exception.
	 * @see	  org.xml.sax.ErrorHandler#warning
	 */
	public void warning(SAXParseException exception) throws SAXException {
		// Warnings are only logged. Because nothing is rethrown, the parser carries on to the end
		// of the document.
		cat.warn("WARNING: " + exception.getMessage());
	} /* warning */


	/**
	 * <p>Receive notification of a recoverable parser error.
	 * <p>The error is logged and the exception is rethrown.
	 *
	 * @param exception						The error information encoded as an
	 * 									exception.
	 * @throws SAXException					Any SAX exception, possibly wrapping
	 *										another exception.
	 * @see	  org.xml.sax.ErrorHandler#error
	 */
	public void error(SAXParseException exception) throws SAXException {
		// Only the message is logged, without the line or column held in the exception.
		cat.error("ERROR: " + exception.getMessage());

		// Rethrowing turns a recoverable error, such as a schema violation during validation, into
		// a failed parse.
		throw exception;
	} /* error */


	/**
	 * <p>Report a fatal error.
	 * <p>The error is logged and the exception is rethrown.
	 *
	 * @param exception						The error information encoded as an
	 * 										exception.
	 * @throws SAXException					Any SAX exception, possibly wrapping
	 *										another exception.
	 * @see	  org.xml.sax.ErrorHandler#fatalError
	 */
	public void fatalError(SAXParseException exception) throws SAXException {
		// Rethrowing passes the original exception on to whoever called the reader.
		cat.fatal("Fatal Error: " + exception.getMessage());

		throw exception;
	} /* fatalError */
}
