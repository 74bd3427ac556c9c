/*
 * Writes one string to a new, uniquely named file in a given directory. The constructor stores the
 * directory and content, and run does the write on a new thread when start is called.
 */
package com.elronor.management.mpe;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * This class writes heartbeat and error content to a new log file in a
 * directory.
 * 
 */
public class LogFileWriter extends Thread
{	
	private static Category logger = Category.getInstance(LogFileWriter.class);
	
	private String directory;
	private String content;
	
    /**
     * Applies the log4j configuration from a classpath resource once, when the class is first
     * initialized.
     */
    static 
    {
        PropertyConfigurator
        .configure(ClassLoader.getSystemClassLoader().getResource(
            "config/management.logging.properties"));
    }
    
	public void run()
	{
	    logger.debug("entering run");
		File d = new File(this.directory);
		if (!d.exists())
			d.mkdirs();
		try
		{
			// createTempFile makes a new file named tcc plus a generated part plus .log, so each
			// call writes to its own file.
			File f = File.createTempFile("tcc", ".log", d);
			FileOutputStream out = new FileOutputStream(f);
			try
			{
				// getBytes encodes the content with the platform default charset.
				out.write(content.getBytes());
				out.flush();
			}
			finally
			{
				// Closing in finally releases the file even when the write fails; that exception
				// then reaches the outer catch, which only logs it.
				out.close();
			}
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		logger.debug("exiting run");
	}
	
	public LogFileWriter(String directory, String content) 
	{
		logger.debug("entering constructor LogFileHandler");
	    this.directory = directory;
	    this.content = content;
	    logger.debug("exiting constructor LogFileHandler");
	}
}
