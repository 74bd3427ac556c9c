/*
 * Adapts the S/MIME message builder to ebXML by logging a trace event on construction and turning
 * the response-request and message-id header hooks into no-ops.
 */
package com.elronor.businessprotocol.ebxml.packager;

import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.packaging.smime.SMimeMessageBuilder;

import javax.mail.MessagingException;

public class EbxmlMessageBuilder extends SMimeMessageBuilder {
   public EbxmlMessageBuilder(MimeContent mimeMessage, EbxmlPackager packager) {
      super(mimeMessage, packager);

      // The trace records the class of the MIME content and the packager.
      PackagerTraceEvent pte = new PackagerTraceEvent(
         "ConstructedEbxmlMessageBuilder",
         mimeMessage.getClass().toString()+", "+String.valueOf(packager));
      pte.log();
   }

   /**
    * No-op in the ebXML case.
    */
   protected void initializeResponseRequestInfo() {
   }

   /**
    * No-op for ebXML: no message id header is built.
    */
   protected void buildMessageIdHeader() 
         throws MessagingException, DocumentAccessException {
   }
}
