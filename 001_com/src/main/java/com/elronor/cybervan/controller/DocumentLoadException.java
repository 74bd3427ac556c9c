package com.elronor.cybervan.controller;

/**
 * Thrown when a document cannot be read or parsed into its content.
 */
public class DocumentLoadException extends Exception
{
  public DocumentLoadException( String message )
  {
    super( message );
  }

  public DocumentLoadException( String message, Throwable cause )
  {
    super( message, cause );
  }
}
