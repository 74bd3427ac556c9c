package com.elronor.crossworks.certmgmt;

/**
 * An operation a PSE cannot carry out with the certificates it was given.
 */
public class PseOperationException extends PseException
{
  public PseOperationException(String message)
  {
    super(message);
  }

  public PseOperationException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public PseOperationException(Throwable cause)
  {
    super(cause);
  }
}
