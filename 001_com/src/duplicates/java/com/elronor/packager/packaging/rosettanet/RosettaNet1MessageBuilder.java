package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.PackagerTraceEvent;

/**
 * RosettaNet 1.1 MIME mesage builder.
 */
public class RosettaNet1MessageBuilder extends RosettaNetMessageBuilder
{

/**
 * Constructs a RosettaNet1MessageBuilder to create a MIME message from 
 * the specified MIME content and the packager.
 *
 * @param messageContent a MimeContent
 * @param packager a RosettaNetPackager
 */
public RosettaNet1MessageBuilder(MimeContent messageContent,
                                 RosettaNetPackager packager)
{
  super(messageContent, packager);
  // A null messageContent throws NullPointerException when its class is read for the trace.
  new PackagerTraceEvent("ConstructedRosettaNet1MessageBuilder",
    messageContent.getClass().toString() + ", " + packager).fire();
}
}
