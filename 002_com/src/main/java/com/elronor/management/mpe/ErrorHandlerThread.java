/*
 * Saves errors reported by one interchange on a separate thread. The constructor only keeps the
 * call-back URL and the raw error vector. run then builds an ErrorList, which parses each entry
 * into properties, and calls saveErrors to write them to the database.
 */
package com.elronor.management.mpe;

import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * The <code>ErrorHandlerThread</code> class saves the errors that are
 * received from an interchange.
 * 
 */
public class ErrorHandlerThread extends Thread
{
	private static Category logger = Category
		.getInstance(ErrorHandlerThread.class);

	URL callBackUrl;

	Vector errors;
	
    static 
    {
        PropertyConfigurator
        .configure(ClassLoader.getSystemClassLoader().getResource(
            "config/management.logging.properties"));
    }
    
	public void run()
	{
		logger.debug("entering run");
		try
		{
			ErrorList errorList = new ErrorList(callBackUrl, errors);
			errorList.saveErrors();
		}
		catch (Exception exception)
		{
			// Any failure, such as a non-string entry rejected while parsing, is logged and ends
			// the thread without a retry.
			logger.error(exception);
		}

		logger.debug("exiting run");
	}

	public ErrorHandlerThread(URL callBackUrl, Vector errors)
	{
		logger.debug("entering constructor ErrorHandler");
		this.callBackUrl = callBackUrl;
		this.errors = errors;
		logger.debug("exiting constructor ErrorHandler");
	}
}
