/*
 * Checked exception built from the trace message when the flags match the throw mask.
 */
package com.elronor.contract;

public class TraceException extends Exception
{
	public TraceException()
	{
		super();
	}
	public TraceException(String string)
	{
		super(string);
	}
}
