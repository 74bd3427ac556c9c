package com.elronor.cybervan.controller;

/**
 * Thrown when a document would be sent with a business protocol (packaging type) that the
 * licence does not enable.
 */
public class RecordInputStream extends Exception
{
  public RecordInputStream( String message )
  {
    super( message );
  }
}
