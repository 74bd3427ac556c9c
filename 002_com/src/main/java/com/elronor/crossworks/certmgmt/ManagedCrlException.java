package com.elronor.crossworks.certmgmt;

/**
 * An error storing or loading a managed CRL.
 */
public class ManagedCrlException extends java.security.GeneralSecurityException
{
  public ManagedCrlException(String message)
  {
    super(message);
  }

  public ManagedCrlException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public ManagedCrlException(Throwable cause)
  {
    super(cause);
  }
}
