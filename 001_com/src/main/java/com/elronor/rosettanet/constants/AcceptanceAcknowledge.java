/*
 * Acknowledgement type labelled "Acceptance Acknowledge" whose isException always returns false.
 */
package com.elronor.rosettanet.constants;

public class AcceptanceAcknowledge extends AcknowledgementType
{
  protected AcceptanceAcknowledge()
  {
    super("Acceptance Acknowledge");
  }
  public boolean isException()
  {
    return false;
  }
}
