/*
 * Acknowledgement type for acceptance acknowledgement exceptions; isException always reports true
 * for it.
 */
package com.elronor.rosettanet.constants;

public class AcceptanceAcknowledgementException extends AcknowledgementType
{
  protected AcceptanceAcknowledgementException()
  {
    super("Acceptance Acknowledgement Exception");
  }
  public boolean isException()
  {
    return true;
  }
}
