package com.elronor.cybervan.recovery;

/**
 *  An exception used by the recovery process.
 */
public class RecoveryException extends Exception
	{
	/** Constructs a RecoveryException with a simple string description */
	public RecoveryException( String message ) { super( message ); }
	}
