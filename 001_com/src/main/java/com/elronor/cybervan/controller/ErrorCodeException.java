package com.elronor.cybervan.controller;

/**
 * Thrown when a received document fails a check; the message is the event code of the failure.
 */
public class ErrorCodeException extends Exception
{
  public ErrorCodeException( int errorCode )
  {
    super( Integer.toString( errorCode ) );
  }
}
