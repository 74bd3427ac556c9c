/*
 * Answers the security questions from the signed and encrypted state of one PackagingDocument's
 * working document instead of keeping flags of its own. The container and payload variants all
 * read and write those same two flags, so through this class the three levels always agree.
 */
package com.elronor.packaging;

import com.elronor.cybervan.controller.IntegrationDocumentImpl;

public class FullSecurity implements PackagingSecurity
{


   PackagingDocument document;


   public FullSecurity(PackagingDocument document)
   {
      this.document = document;
   }


   public boolean shouldBeEnveloped()
   {
      // The flag is read from the working document on every call, so a change made to that
      // document elsewhere shows up here at once.
      return getWorkingDocument().isEncrypted();
   }


   public boolean shouldContainerBeEnveloped()
   {
      return shouldBeEnveloped();
   }


   public boolean shouldPayloadBeEnveloped()
   {
      return shouldBeEnveloped();
   }


   public boolean shouldBeSigned()
   {
      return getWorkingDocument().isSigned();
   }


   public boolean shouldContainerBeSigned()
   {
      return shouldBeSigned();
   }


   public boolean shouldPayloadBeSigned()
   {
      return shouldBeSigned();
   }


   public void setShouldContainerBeEnveloped(boolean shouldBeEnveloped)
   {
      setShouldBeEnveloped(shouldBeEnveloped);
   }


   public void setShouldContainerBeSigned(boolean shouldBeSigned)
   {
      setShouldBeSigned(shouldBeSigned);
   }


   public void setShouldPayloadBeEnveloped(boolean shouldBeEnveloped)
   {
      // Setting the payload flag also changes what shouldContainerBeEnveloped and
      // shouldBeEnveloped return, because all three share one flag on the working document.
      setShouldBeEnveloped(shouldBeEnveloped);
   }


   public void setShouldPayloadBeSigned(boolean shouldBeSigned)
   {
      setShouldBeSigned(shouldBeSigned);
   }


   public void setShouldBeSigned(boolean shouldBeSigned)
   {
      getWorkingDocument().setSignedFlag(shouldBeSigned);
   }


   public void setShouldBeEnveloped(boolean shouldBeEnveloped)
   {
      getWorkingDocument().setEncryptedFlag(shouldBeEnveloped);
   }


   private IntegrationDocumentImpl getWorkingDocument()
   {
      return document.getWorkingDocument();
   }


}
