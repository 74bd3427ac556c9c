package com.elronor.crossworks.certmgmt;

/**
 * An error in the personal security environments or the certificate management tables.
 */
public class PseException extends java.security.GeneralSecurityException
{
  public PseException(String message)
  {
    super(message);
  }

  public PseException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public PseException(Throwable cause)
  {
    super(cause);
  }
}
