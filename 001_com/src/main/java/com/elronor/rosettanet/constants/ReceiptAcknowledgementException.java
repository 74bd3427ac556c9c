/*
 * Acknowledgement type for receipt acknowledgement exceptions; every 1.1 content location reports
 * this type.
 */
package com.elronor.rosettanet.constants;

public class ReceiptAcknowledgementException extends AcknowledgementType
{
  protected ReceiptAcknowledgementException()
  {
    super("Receipt Acknowledgement Exception");
  }
  public boolean isException()
  {
    return true;
  }
}
