package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.smime.SMimeMessageBuilder;

/**
 * RosettaNet MIME message builder.
 */
abstract public class RosettaNetMessageBuilder extends SMimeMessageBuilder 
{

/**
 * Constructs a RosettaNetMessageBuilder to create the MIME message with
 * the specified content and packager.
 *
 * @param messageContent a MimeContent
 * @param packager a RosettaNetPackager
 */
public RosettaNetMessageBuilder(MimeContent messageContent,
                                RosettaNetPackager packager)
{
  super(messageContent, packager);
}
/**
 * Creates a MIME message ID for the message from the document's message ID.
 *
 * @exception DocumentAccessException indicates an error accessing the
 *              document trying to get the message ID
 */
protected String createMessageId() throws DocumentAccessException
{
  // The MIME message ID is taken straight from the document's message ID rather than generated.
  return getDocument().getMessageId();
}
}
