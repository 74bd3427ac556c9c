/*
 * Builds ebXML info bodies the way the base container builder does, but never secures a part or
 * changes the canonicalization flag, and types every XML part as text.
 */
package com.elronor.businessprotocol.ebxml.packager;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.content.XmlContent;

import javax.mail.MessagingException;

import org.apache.log4j.Category;

public class EbxmlInfoContainerBuilder extends EbxmlContainerBuilder {
   static Category infoLogger =
      Category.getInstance(EbxmlInfoContainerBuilder.class.getName());

   public EbxmlInfoContainerBuilder(EbxmlPackager packager) {
      super(packager);
   }

   public void buildContent2(ContentAdapter adapter, int index, 
                             boolean dontUseNativeId) 
         throws PackagerException, MessagingException {
      MimeContent c;

      // Logs through log4j at info level under the base builder's event name, instead of raising a
      // trace event.
      infoLogger.info("EbxmlContainerBuilderBuildingContent: " +
                     String.valueOf(adapter)+", "+index);

      // Set before assignControlId, which reads the content id from this adapter.
      contentAdapter = adapter;
      contentIndex = index;

      c = getMimeContent(adapter, null, dontUseNativeId);

      // XML content is always typed as text here
      if (c instanceof XmlContent) {
          ((XmlContent) c).setPrimaryTypeAsText();
      }

      // ensure the cid is set correctly, via the metadata document
      assignControlId(c);

      buildMimeContent(c);
   }
}
