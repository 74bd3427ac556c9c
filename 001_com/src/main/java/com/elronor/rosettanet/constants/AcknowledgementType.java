/*
 * Defines the acknowledgement types as shared singleton constants, each a subclass that fixes its
 * string value and whether it counts as an exception, and lets a string be parsed back to one of
 * them.
 */
package com.elronor.rosettanet.constants;

import com.elronor.util.StringConstant;

/**
 * Acknowledgement types; each one tells whether it signals an exception.
 */
public abstract class AcknowledgementType extends StringConstant
{
  public static AcknowledgementType receiptAcknowledge =
    new ReceiptAcknowledge();

  public static AcknowledgementType generalException =
    new GeneralException();

  public static AcknowledgementType receiptAcknowledgementException =
    new ReceiptAcknowledgementException();

  public static AcknowledgementType acceptanceAcknowledge =
    new AcceptanceAcknowledge();

  public static AcknowledgementType acceptanceAcknowledgementException =
    new AcceptanceAcknowledgementException();

  public static AcknowledgementType receiptAcknowledgment =
    new ReceiptAcknowledgment();

  public static AcknowledgementType exception =
    new GenericException();

  /**
   * This array must stay below the fields it lists: static fields initialize in textual order, so
   * placing it earlier would fill it with nulls. parse scans it in this order, and a type left out
   * can never be parsed.
   */
  private static AcknowledgementType[] acknowledgementTypes =
  {
    receiptAcknowledge,
    generalException,
    receiptAcknowledgementException,
    acceptanceAcknowledge,
    acceptanceAcknowledgementException,
    receiptAcknowledgment,
    exception,
  };

  /**
   * Returns the first entry whose equals accepts the value, stopping once one matches, or null if
   * none does.
   */
  public static AcknowledgementType parse(String value)
  {
    AcknowledgementType result = null;
    for (int i = 0; i < acknowledgementTypes.length && result == null; i++)
    {
      if (acknowledgementTypes[i].equals(value))
      {
        result = acknowledgementTypes[i];
      }
    }
    return result;
  }

  protected AcknowledgementType(String value)
  {
    super(value);
  }

  /**
   * Lets callers tell exception acknowledgements from plain ones without comparing values.
   */
  public abstract boolean isException();
}
