/*
 * Reports that nothing is to be signed or enveloped at any level and ignores every request to
 * change that.
 */
package com.elronor.packaging;

public class NoSecurity
      implements PackagingSecurity
{


   public boolean shouldBeEnveloped()
   {
      return false;
   }


   public boolean shouldContainerBeEnveloped()
   {
      return false;
   }


   public boolean shouldPayloadBeEnveloped()
   {
      return false;
   }


   public boolean shouldBeSigned()
   {
      return false;
   }


   public boolean shouldContainerBeSigned()
   {
      return false;
   }


   public boolean shouldPayloadBeSigned()
   {
      return false;
   }


   /**
    * The setters do nothing, so a caller that sets a flag to true still reads false afterward.
    */
   public void setShouldContainerBeEnveloped(boolean shouldBeEnveloped) {}


   public void setShouldContainerBeSigned(boolean shouldBeSigned) {}


   public void setShouldPayloadBeEnveloped(boolean shouldBeEnveloped) {}


   public void setShouldPayloadBeSigned(boolean shouldBeSigned) {}


}
