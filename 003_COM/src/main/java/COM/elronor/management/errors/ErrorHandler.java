/*
 * Saves a list of errors reported for a URL on a separate thread by handing both to ErrorList when
 * the thread runs; any exception from the save is logged, not rethrown. Log4j is configured from a
 * classpath properties file when the class loads.
 */
package com.elronor.management.errors;

import com.elronor.management.mpe.ErrorList;

import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * Saves the errors reported for the given URL in its own thread.
 * @see com.elronor.management.mpe.ErrorList
 */
public class ErrorHandler extends Thread {

	/**
	 * Runs once at class load, before the logger field below is set, because static initializers
	 * run in textual order.
	 */
	static 
	{
		PropertyConfigurator.configure(ClassLoader.getSystemClassLoader().getResource("config/management.logging.properties"));
	}

	private static Category logger = Category.getInstance(ErrorHandler.class);
    URL url;
    Vector errors;
	
    public ErrorHandler(URL url, Vector errors) {
		logger.debug("entering constructor ErrorHandler");
		
        this.url = url;
        this.errors = errors;
		
		logger.debug("exiting constructor ErrorHandler");
    }

   /**
     * The run method.
     */
    public void run() {
		logger.debug("entering run");
        
		try {
			ErrorList reporter = new ErrorList(url,errors);
			reporter.saveErrors();
		}
		catch( Exception ex ) {
			logger.error(ex);
		}
		
		logger.debug("exiting run");
    }

}
