/*
 * Writes a string to a new temporary log file on a separate thread: the constructor only stores
 * the directory and text, and run, invoked through start, creates the directory if it is absent,
 * then writes and closes the file, logging any failure instead of throwing it.
 */
package com.elronor.management.errors;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * Writes the given content to a new temporary log file in the given
 * directory, in its own thread.
 */
public class LogFileHandler extends Thread {
	static
	{
		// Runs once, when the class is loaded, so the logger below follows the management logging
		// properties found through the system class loader.
		PropertyConfigurator.configure(ClassLoader.getSystemClassLoader().getResource("config/management.logging.properties"));
	}

	private static Category logger = Category.getInstance(LogFileHandler.class);
    private String directory;
    private String content;
	
    public LogFileHandler(String directory, String content) {
		logger.debug("entering constructor LogFileHandler");
		
        this.directory = directory;
        this.content = content;
		
		logger.debug("exiting constructor LogFileHandler");
    }
	
    public void run() {    
		logger.debug("entering run");
		
        File conDir = new File(directory);
        if (!(conDir.exists())) 
            conDir.mkdirs();
		
        FileOutputStream fos = null;
        try {
            // Each run creates a uniquely named tcc*.log file, so concurrent handlers never
            // overwrite one another.
            fos = new FileOutputStream(File.createTempFile("tcc", ".log", conDir));
            // The text is encoded with the platform's default charset.
            fos.write(content.getBytes());
            fos.flush();
		}
		catch( Exception ex ) {
			logger.error(ex);
		}
		finally {
			if (fos != null) {
				try {
					fos.close();
				}
				catch( Exception ex ) {
					logger.error(ex);
				}
			}
		}
		
		logger.debug("exiting run");
	}
}
