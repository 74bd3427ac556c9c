/*
 * Builds an S/MIME message around one prepared MIME content for a SOAP packager, logging the
 * content's class and the packager when constructed, and overrides the response/request info
 * initialization with an empty body.
 */
package com.elronor.businessprotocol.soap.packager;

import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.smime.SMimeMessageBuilder;

import org.apache.log4j.Logger;

/**
 *This class builds up a S/MIME message.
 */
public class SOAPMessageBuilder extends SMimeMessageBuilder
{
  static Logger cat = Logger.getLogger(SOAPMessageBuilder.class.getName());
  /**
   * Constructs a new builder.
   */
  public SOAPMessageBuilder(MimeContent content, SOAPPackager packager)
  {
     super(content, packager);
     cat.info(new StringBuffer().append("ConstructedSOAPMessageBuilder: ").append(content.getClass().toString()).append(", ").append(String.valueOf(packager)).toString());

  }

  // Intentionally does nothing.
  protected void initializeResponseRequestInfo()
  {
  }
}
