/*
 * A second receipt acknowledgement type with its own value; it is not an exception.
 */
package com.elronor.rosettanet.constants;

public class ReceiptAcknowledgment extends AcknowledgementType
{
  protected ReceiptAcknowledgment()
  {
    super("Receipt Acknowledgment");
  }
  public boolean isException()
  {
    return false;
  }
}
