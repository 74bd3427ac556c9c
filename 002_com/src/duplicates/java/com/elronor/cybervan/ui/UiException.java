/*
 * A checked exception that can be built with no message or with a detail message handed to
 * Exception.
 */
package com.elronor.cybervan.ui;

public class UiException extends Exception
{
  public UiException()
  {
    // empty
  }

  public UiException(String message)
  {
    super(message);
  }
}
