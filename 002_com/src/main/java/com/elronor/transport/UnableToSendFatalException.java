/*
 * Subtype of UnableToSendException with the same four constructors and no added state. Any handler
 * that catches the parent also catches it, and it inherits the parent's localized toString.
 */
package com.elronor.transport;

public class UnableToSendFatalException extends UnableToSendException
{
  public UnableToSendFatalException()
  {
  }

  public UnableToSendFatalException(String s)
  {
    super(s);
  }

  public UnableToSendFatalException(String s, Exception e)
  {
    super(s, e);
  }

  public UnableToSendFatalException(Exception e)
  {
    super(e);
  }
}
