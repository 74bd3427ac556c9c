/*
 * Common view of 1.1 and 2.0 content locations: value, acknowledgement type and message component.
 */
package com.elronor.rosettanet.constants;

import java.io.Serializable;

public interface ComponentConstant extends Serializable
{
  String getValue();

  AcknowledgementType getAcknowledgementType();

  MessageComponent getMessageComponent();
}
