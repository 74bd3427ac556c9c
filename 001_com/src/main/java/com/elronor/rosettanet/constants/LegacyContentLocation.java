package com.elronor.rosettanet.constants;

import com.elronor.util.StringConstant;

/**
 * List of 1.1 content identifiers.
 *
 * <br><br><table border=1>
 *  <tr>
 *    <td bgcolor="#CCCCFF" align="center"><b>Code</b></td>
 *    <td bgcolor="#CCCCFF" align="center"><b>Definition</b></td>
 *  </tr>
 *  <tr>
 *    <td> preamble-header </td>
 *    <td> Affiliated with the Preamble Header component. </td>
 *  </tr>
 *  <tr>
 *    <td> service-header </td>
 *    <td> Affiliated with the Service Header component. </td>
 *  </tr>
 *  <tr>
 *   <td> service-content </td>
 *   <td> Affiliated with the Service Content component. </td>
 *  </tr>
 * </table>
 */
public class LegacyContentLocation extends StringConstant
  implements ComponentConstant
{
  /**
   * These fields are what parse returns, and callers compare against them.
   */
  public static LegacyContentLocation preambleHeader =
    new LegacyContentLocation("preamble-header");

  public static LegacyContentLocation serviceHeader =
    new LegacyContentLocation("service-header");

  public static LegacyContentLocation serviceContent =
    new LegacyContentLocation("service-content");

  /**
   * Returns null when no value matches, so ComponentConstantLookup can fall back to the 2.0 ids.
   */
  public static LegacyContentLocation parse(String location)
  {
    LegacyContentLocation result = null;
    if (preambleHeader.equals(location))
    {
      result = preambleHeader;
    }
    else if (serviceHeader.equals(location))
    {
      result = serviceHeader;
    }
    else if (serviceContent.equals(location))
    {
      result = serviceContent;
    }
    return result;
  }

  private LegacyContentLocation(String value)
  {
    super(value);
  }

  /**
   * Every 1.1 location reports the same type, whatever its value.
   */
  public AcknowledgementType getAcknowledgementType()
  {
    return AcknowledgementType.receiptAcknowledgementException;
  }

  /**
   * Always throws, because 1.1 locations have no MessageComponent mapping. Callers must not call
   * this for 1.1 content.
   */
  public MessageComponent getMessageComponent()
  {
    throw new UnsupportedOperationException(
      "toGlobalMessageComponentCode - RNIF 1.1");
  }
}
