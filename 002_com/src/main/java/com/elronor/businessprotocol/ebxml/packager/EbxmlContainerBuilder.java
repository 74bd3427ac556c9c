/*
 * Builds the multipart/related body of an ebXML message from a list of contents, on top of the
 * S/MIME content builder. buildContents walks the list in index order. For each entry,
 * buildContent2 turns the adapter into MIME content and stores the adapter and index in fields
 * that assignControlId and isBelowMinimumContents read. It then sets the content id, secures every
 * part after the first through the packager and hands the result to buildMimeContent. The first
 * content added fixes the root start of the multipart. Subclasses change how parts are collected
 * or typed by overriding addContent, createMimeMultipart and buildContent2.
 */
package com.elronor.businessprotocol.ebxml.packager;

import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.MimeMultipartContent;
import com.elronor.packager.mime.MimeMultipartRelated;
import com.elronor.packager.mime.content.XmlContent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.packaging.smime.SMimeContentBuilder;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.mail.MessagingException;

import org.apache.log4j.Category;

public class EbxmlContainerBuilder extends SMimeContentBuilder {
   static Category logger =
      Category.getInstance(EbxmlContainerBuilder.class.getName());
   /**
    * Index of the content being built; set by buildContent2 and compared with the packager's
    * minimum in isBelowMinimumContents.
    */
   protected int contentIndex;
   /**
    * Adapter of the content being built; assignControlId reads its content id through
    * getNativeContent, so it must be set before that call.
    */
   protected ContentAdapter contentAdapter;
   /**
    * Defaults to true; buildContent2 gives XML content the inverse of this value, so by default
    * content is marked not canonicalized.
    */
   protected boolean canonicalized = true;

   public EbxmlContainerBuilder(EbxmlPackager packager) {
      super(packager);
   }

   public EbxmlContainerBuilder(EbxmlPackager packager, boolean isCanonical) {
      super(packager);
      this.canonicalized = isCanonical;
   }

   /**
    * The first content added creates the multipart/related container
    * and becomes its root part.
    */
   protected void addContent(MimeContent mc) throws MessagingException {
      // The root start is taken from the first content's id, so that id must already be assigned
      // when the first part arrives. The cast holds because createMimeMultipart here returns a
      // related multipart, and the subclass that returns a mixed one also replaces this method.
      if (multipart == null) {
         multipart = createMimeMultipart();
         ((MimeMultipartRelated)multipart).setRootStart(mc.getId());
      }
      super.addContent(mc);
   }

   protected MimeMultipartContent createMimeMultipart()
         throws MessagingException {
      return new MimeMultipartRelated();
   }

   protected MimeContent getReceiptContent() throws PackagerException {
      // Receipts are never built by this builder: every call fails with a PackagerException.
      throw new PackagerException(
         "ebXML content builder does not support receipt content");
   }

   protected boolean hasMinimumContents() {
      return !isBelowMinimumContents();
   }

   protected boolean isBelowMinimumContents() {
      // Example: with a minimum of 2 and index 1 this is true; from index 2 on, hasMinimumContents
      // is true.
      return getContentIndex() < getPackager().minimumNumberOfContents();
   }

   protected void assignControlId(MimeContent c) throws PackagerException {
      // Uses the content id of the adapter stored by the latest buildContent2 call, not an id
      // derived from the MIME content.
      c.setId(getNativeContent().getContentId());
   }

   protected ContentAdapter getNativeContent() {
      return contentAdapter;
   }

   protected int getContentIndex() {
      return contentIndex;
   }

   public void buildContent2(ContentAdapter adapter, int index, 
                             boolean dontUseNativeId) 
         throws PackagerException, MessagingException {
      MimeContent c;
      PackagerTraceEvent pte;

      pte = new PackagerTraceEvent(
         "EbxmlContainerBuilderBuildingContent",
         String.valueOf(adapter)+", "+index);
      pte.log();

      // Stored first so that assignControlId and the minimum-contents check see this content.
      contentAdapter = adapter;
      contentIndex = index;

      c = getMimeContent(adapter, null, dontUseNativeId);
      // Only XML content is adjusted: the part at index 0 is retyped as text, and every XML part
      // gets the inverse of the builder's canonicalized flag.
      if (c instanceof XmlContent) {
         // the first part is typed as text; canonicalization follows
         // the builder's flag
         if (index == 0) {
            ((XmlContent) c).setPrimaryTypeAsText();
         }
         ((XmlContent) c).setIsCanonicalized(!canonicalized);
      }

      // ensure the cid is set correctly, via the metadata document
      assignControlId(c);

      // Secure the payload contents if required
      if (index > 0) {
         // Only parts after index 0 are secured. Any failure from signing or encryption, checked
         // or unchecked, is wrapped in a PackagerException so callers see one exception type.
         try {
            c = secureMessageContent(c);
         } catch (Exception ex) {
            throw new PackagerException(
               "Exception caught while securing payload contents", ex);
         }
      }

      // Securing may return a new content that wraps the original, so the id is assigned again on
      // whatever object will be built.
      assignControlId(c);
      
      buildMimeContent(c);
   }

   /**
    * Signs and then encrypts the content through the packager where
    * required, and returns the resulting content.
    */ 
   protected MimeContent secureMessageContent(MimeContent c) throws
      MessagingException, NoSuchAlgorithmException, IOException, 
      DocumentAccessException, CertificatePathException, 
      EnvelopedMessageException {
      MimeContent r;

      logger.debug("secureMessageContent now attempting to S/MIME sign "+
                   "attachment "+c+", if required");

      // sign message contents if required
      r = ((EbxmlPackager) packager).signMessageContent2(c);
      // A null result means signing was not required, and the unsigned content goes on to
      // encryption.
      if (r != null) {
         logger.debug("secureMessageContent finished S/MIME signing "+
                      "attachment "+r);                       
         c = r;
      }
      else {
         logger.debug("secureMessageContent determined that attachment "+
                      c+" did not require S/MIME signing");
      }

      logger.debug("secureMessageContent now attempting to S/MIME encrypt "+
                   "attachment "+c+", if required");

      // encrypt message contents if required
      r = ((EbxmlPackager) packager).envelopeMessageContent2(c);
      // Encryption runs on the signed result when signing happened, so a part needing both ends up
      // signed and then enveloped; a null result leaves the content unchanged.
      if (r != null) {
         logger.debug("secureMessageContent finished S/MIME encrypting "+
                      "attachment "+r);                      
         c = r;
      }
      else {
         logger.debug("secureMessageContent determined that attachment "+
                      c+" did not require S/MIME encrypting");
      }
      return c;
   }

   public void buildContents(ContentList cl) 
      throws PackagerException, MessagingException {
      // Builds every content, starting from index 0.
      buildContents(cl, 0);
   }
   
   public void buildContents(ContentList cl, int index) 
         throws PackagerException, MessagingException {
      // The upper bound is inclusive, so size minus one covers the last entry; an empty list gives
      // -1 and nothing is built.
      buildContents(cl, index, cl.size()-1);
   }

   public void buildContents(ContentList cl, int indexLow, int indexHi) 
      throws PackagerException, MessagingException {
      // Indices run low to high inclusive; a null entry stops the build with an exception, after
      // the earlier parts have already been built.
      for (int index = indexLow; index <= indexHi; index++) {
        // Make sure that the contentList has a content to build here. 
        if (cl.get(index) == null)
            throw new PackagerException("Null document contents at index " +
                                        index);
        // Passes false for dontUseNativeId on every entry.
        buildContent2(cl.get(index), index, false);
      }
   }



}
