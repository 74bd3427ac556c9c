/*
 * Acknowledgement type for receipt acknowledgements, with its fixed value; not an exception.
 */
package com.elronor.rosettanet.constants;

public class ReceiptAcknowledge extends AcknowledgementType
{
  protected ReceiptAcknowledge()
  {
    super("Receipt Acknowledge");
  }
  public boolean isException()
  {
    return false;
  }
}
