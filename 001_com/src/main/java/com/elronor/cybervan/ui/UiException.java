package com.elronor.cybervan.ui;

/**
 * Provides generic exception handling for User Interface processes.
 */
public class UiException extends Exception
{

  /**
   * Constructs a UiException with no detail message.
   */
  public UiException() {

      super();       // Call constructor of parent Exception class
  }

  /**
   * Constructs an UiException with the specified detail message.
   *
   * @param     s     the detail message.
   */
  public UiException(String s) {
     // Checked exception, so callers must catch or declare it. The message is returned by
     // getMessage.
     super(s);     // Call constructor of parent Exception
  }
}
