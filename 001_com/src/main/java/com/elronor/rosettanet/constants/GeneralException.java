/*
 * Acknowledgement type for general exceptions; isException always reports true.
 */
package com.elronor.rosettanet.constants;

public class GeneralException extends AcknowledgementType
{
  protected GeneralException()
  {
    super("General Exception");
  }
  public boolean isException()
  {
    return true;
  }
}
