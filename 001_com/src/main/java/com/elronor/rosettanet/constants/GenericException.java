/*
 * Generic exception acknowledgement type; isException always reports true for it.
 */
package com.elronor.rosettanet.constants;

public class GenericException extends AcknowledgementType
{
  protected GenericException()
  {
    super("Exception");
  }
  public boolean isException()
  {
    return true;
  }
}
