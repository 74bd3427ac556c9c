/*
 * Builds a fault body as a single MIME part: each added content replaces singlePart, so the last
 * one wins and no multipart is created.
 */
package com.elronor.businessprotocol.ebxml.packager;

import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.PackagerTraceEvent;

import javax.mail.MessagingException;

public class EbxmlFaultBuilder extends EbxmlContainerBuilder {
   public EbxmlFaultBuilder(EbxmlPackager packager) {
      super(packager);
   }

   protected void addContent(MimeContent mc) throws MessagingException {
      PackagerTraceEvent pte = new PackagerTraceEvent(
         "EbxmlFaultBuilderAddingContent", mc.getClass());
      pte.log();

      singlePart = mc;
   }
}
