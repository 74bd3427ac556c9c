/*
 * Holds the 2.0 content location constants and parses a location string into one of them. Each
 * location maps to a message component through a static map, and every location reports the
 * generic exception acknowledgement type.
 */
package com.elronor.rosettanet.constants;

import com.elronor.util.StringConstant;
import com.elronor.util.StringUtil;

import java.util.HashMap;

/**
 * List of 2.0 content identifiers.
 *
 * <br><br><b>Table 1. RosettaNet Message Component Code</b>
 * <table border=1>
 *   <tr><td bgcolor="#CCCCFF"align="center"><b>Code</b></td>
 *       <td bgcolor="#CCCCFF"align="center"><b>Definition</b></td>
 *   </tr>
 *   <tr><td>RN-Preamble</td><td>Affiliated with the Preamble message component.</td></tr>
 *   <tr><td>RN-Delivery-Header</td><td>Affiliated with the Delivery Header message component.</td></tr>
 *   <tr><td>RN-Service-Header</td><td>Affiliated with the Service Header message component.</td></tr>
 *   <tr><td>RN-Service-Content</td><td>Affiliated with the Service Content message component.</td></tr>
 *  </table>
 */
public class ContentLocation extends StringConstant
  implements ComponentConstant
{
  public static final ContentLocation preamble =
    new ContentLocation("RN-Preamble");

  public static final ContentLocation deliveryHeader =
    new ContentLocation("RN-Delivery-Header");

  public static final ContentLocation serviceHeader =
    new ContentLocation("RN-Service-Header");

  public static final ContentLocation serviceContent =
    new ContentLocation("RN-Service-Content");

  /**
   * Stands for a blank location; parse returns it for null, empty or blank input, and it maps to
   * the attachment component.
   */
  public static final ContentLocation empty =
    new ContentLocation("");

  /**
   * Keyed by ContentLocation; getMessageComponent returns null for any instance not equal to one
   * of the five keys.
   */
  private static final HashMap componentMap = new HashMap();

  /**
   * Runs after the constants above are set, since static initializers run in textual order; placed
   * earlier, it would store null keys.
   */
  static
  {
    componentMap.put(preamble, MessageComponent.preamble);
    componentMap.put(deliveryHeader, MessageComponent.deliveryHeader);
    componentMap.put(serviceHeader, MessageComponent.serviceHeader);
    componentMap.put(serviceContent, MessageComponent.serviceContent);
    componentMap.put(empty, MessageComponent.attachment);
  }

  /**
   * Unlike LegacyContentLocation.parse, an unknown id throws rather than returning null. For
   * example, "RN-Preamble" gives preamble, "  " gives empty, and "foo" throws
   * IllegalArgumentException, so ComponentConstantLookup throws for an id that neither parse
   * matches.
   */
  public static ContentLocation parse(String location)
  {
    if (StringUtil.isNullEmptyOrBlank(location))
    {
      return empty;
    }
    else if (preamble.equals(location))
    {
      return preamble;
    }
    else if (deliveryHeader.equals(location))
    {
      return deliveryHeader;
    }
    else if (serviceHeader.equals(location))
    {
      return serviceHeader;
    }
    else if (serviceContent.equals(location))
    {
      return serviceContent;
    }
    throw new IllegalArgumentException("Invalid location "+location);
  }

  public ContentLocation(String value)
  {
    super(value);
  }

  /**
   * Every 2.0 location reports the generic "Exception" type, whatever its component.
   */
  public AcknowledgementType getAcknowledgementType()
  {
    return AcknowledgementType.exception;
  }

  public MessageComponent getMessageComponent()
  {
    return (MessageComponent)componentMap.get(this);
  }
}
