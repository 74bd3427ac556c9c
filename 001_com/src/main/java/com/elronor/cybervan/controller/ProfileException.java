package com.elronor.cybervan.controller;

/**
 * Thrown when a company profile or one of its directories cannot be set up.
 */
public class ProfileException extends Exception
{
  public ProfileException( String message )
  {
    super( message );
  }
}
