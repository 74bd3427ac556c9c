package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.mime.MimeContent;

/**
 * RosettaNet 2.0 MIME message builder.
 */
public class RosettaNetV2MessageBuilder extends RosettaNet2MessageBuilder
{

/**
 * Constructs a RosettaNet V2MessageBuilder to build a message from the message
 * content and packager passed to the constructor.
 *
 * @param messageContent a MimeContent
 * @param packager a RosettaNetPackager
 */
public RosettaNetV2MessageBuilder(MimeContent messageContent,
                                  RosettaNetPackager packager)
{
  super(messageContent, packager);
}
/**
 * Gets the value of the version header.
 */
protected String getRosettaNetVersion()
{
  // Only the "V" prefix differs from the parent's "RosettaNet/02.00". All other headers are
  // inherited.
  return "RosettaNet/V02.00";
}
}
