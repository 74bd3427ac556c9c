/*
 * String constants naming the message components that content locations map to.
 */
package com.elronor.rosettanet.constants;

import com.elronor.util.StringConstant;

public class MessageComponent extends StringConstant
{
  public static final MessageComponent preamble =
    new MessageComponent("Preamble");

  public static final MessageComponent deliveryHeader =
    new MessageComponent("DeliveryHeader");

  public static final MessageComponent serviceHeader =
    new MessageComponent("ServiceHeader");

  public static final MessageComponent serviceContent =
    new MessageComponent("ServiceContent");

  public static final MessageComponent attachment =
    new MessageComponent("Attachment");

  /**
   * Private, so only the five constants above can ever exist.
   */
  private MessageComponent(String value)
  {
    super(value);
  }

}
