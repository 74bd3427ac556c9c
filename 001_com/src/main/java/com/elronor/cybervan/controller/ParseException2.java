package com.elronor.cybervan.controller;

/**
 * Thrown when the data of an EDI (X12, EDIFACT, TRADACOMS) document does not follow the
 * format of its standard.
 */
public class ParseException2 extends Exception
{
  public ParseException2( String message )
  {
    super( message );
  }
}
