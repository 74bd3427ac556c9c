package com.elronor.crossworks.util;

import com.elronor.util.WrappedException;

/**
 * Wrapper exception used by Crossworks to wrap an underlying exception.
 *
 */
public class CrossWorksException extends WrappedException
{
	public CrossWorksException(Exception exception)
	{
		super(exception);
	}

	public CrossWorksException(String message, Exception exception)
	{
		super(message, exception);
	}
}
