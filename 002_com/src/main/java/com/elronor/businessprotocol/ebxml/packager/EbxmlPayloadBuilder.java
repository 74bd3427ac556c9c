/*
 * Collects ebXML payload contents into one part or a multipart/mixed body. It leaves out the
 * securing and text typing done by the base container builder.
 */
package com.elronor.businessprotocol.ebxml.packager;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.MimeMultipartContent;
import com.elronor.packager.mime.MimeMultipartMixed;
import com.elronor.packager.mime.content.XmlContent;
import com.elronor.packager.packaging.PackagerTraceEvent;

import javax.mail.MessagingException;

public class EbxmlPayloadBuilder extends EbxmlContainerBuilder {
   /**
    * Defaults to true, which marks XML payload content as not canonicalized.
    */
   protected boolean skipCanonicalization = true;
   
   public EbxmlPayloadBuilder(EbxmlPackager packager) {
      super(packager);
   }

   public EbxmlPayloadBuilder(EbxmlPackager packager, boolean skipC14n) {
      super(packager);
      this.skipCanonicalization = skipC14n;
   }

   protected void addContent(MimeContent mc) throws MessagingException {
      PackagerTraceEvent pte = new PackagerTraceEvent(
            "EbxmlPayloadBuilderAddingContent", mc.getClass());
      pte.log();

      // A single content stays a single part. The second promotes both into a new multipart in
      // arrival order and clears singlePart, and later ones are appended. Example: three contents
      // give a single part, then a two-part body, then a three-part body.
      if (multipart != null) {
         addContentToMultipart(mc);
      }
      else if (singlePart != null) {
         multipart = createMimeMultipart();
         addContentToMultipart(singlePart);
         addContentToMultipart(mc);
         singlePart = null;
      }
      else {
         singlePart = mc;
      }
   }

   public void buildContent2(ContentAdapter adapter, int index, 
                             boolean dontUseNativeId) 
         throws PackagerException, MessagingException {
      MimeContent c;

      PackagerTraceEvent pte = new PackagerTraceEvent(
            "EbxmlPayloadBuilderBuildingContent",
            String.valueOf(adapter)+", "+index);
      pte.log();

      // Set before assignControlId, which reads the content id from this adapter.
      contentAdapter = adapter;
      contentIndex = index;

      c = getMimeContent(adapter, null, dontUseNativeId);

      if (c instanceof XmlContent) {
         // update C14N flag on content to handle contentType=>XmlContent case
         ((XmlContent) c).setIsCanonicalized(!skipCanonicalization);
      }

      // ensure the cid is set correctly, via the metadata document
      assignControlId(c);
      
      buildMimeContent(c);
   }

   protected MimeMultipartContent createMimeMultipart() throws MessagingException {
      // Mixed rather than related, so no root start is set; addContent here never reaches the base
      // class's related cast.
      return new MimeMultipartMixed();
   }
}
