package com.elronor.util;

/**
 Interface to loggers that accept threshold-based messages.
 Implementers of this interface must 
 not "squelch" messages themselves based on their thresholds;
 it is the responsibility of the object calling an implementer
 of this interface to do this.
 */
public interface Logger
 {
	/**
	 Write a throwable at DEBUG level to the log
	 */
	public void debug(Throwable e);

	/**
	 Write a string at DEBUG level to the log
	 @param message the value we want to write
	 */
	public void debug(String message);

	/**
	 Write a throwable at ERROR level to the log
	 */
	public void error(Throwable e);

	/**
	 Write a string at ERROR level to the log
	 @param message the value we want to write
	 */
	public void error(String message);

	/**
	 Write a throwable at FATAL level to the log
	 */
	public void fatal(Throwable e);

	/**
	 Write a string at FATAL level to the log
	 @param message the value we want to write
	 */
	public void fatal(String message);

	/**
	 Write a throwable at INFO level to the log
	 */
	public void info(Throwable e);

	/**
	 Write a string at INFO level to the log
	 @param message the value we want to write
	 */
	public void info(String message);
}
