/*
 * Holds six independent flags that say whether a document, its container and its payload are to be
 * signed or enveloped. getSecurityLevel folds these flags into a two-bit level. Each flag starts
 * false and changes only through its own setter, so each getter reports the value last set.
 */
package com.elronor.packaging;

public class DocumentLevelSecurity implements PackagingSecurity
{


   /**
    * These fields are package-private, so other classes in this package can read or write them
    * directly, bypassing the setters.
    */
   boolean shouldBeEnveloped;
   boolean shouldContainerBeEnveloped;
   boolean shouldPayloadBeEnveloped;
   boolean shouldBeSigned;
   boolean shouldContainerBeSigned;
   boolean shouldPayloadBeSigned;


   public boolean shouldBeEnveloped()
   {
      return shouldBeEnveloped;
   }


   public boolean shouldContainerBeEnveloped()
   {
      return shouldContainerBeEnveloped;
   }


   public boolean shouldPayloadBeEnveloped()
   {
      return shouldPayloadBeEnveloped;
   }


   public boolean shouldBeSigned()
   {
      return shouldBeSigned;
   }


   public boolean shouldContainerBeSigned()
   {
      return shouldContainerBeSigned;
   }


   public boolean shouldPayloadBeSigned()
   {
      return shouldPayloadBeSigned;
   }


   public void setShouldContainerBeEnveloped(boolean shouldBeEnveloped)
   {
      shouldContainerBeEnveloped = shouldBeEnveloped;
   }


   public void setShouldContainerBeSigned(boolean shouldBeSigned)
   {
      shouldContainerBeSigned = shouldBeSigned;
   }


   public void setShouldPayloadBeEnveloped(boolean shouldBeEnveloped)
   {
      shouldPayloadBeEnveloped = shouldBeEnveloped;
   }


   public void setShouldPayloadBeSigned(boolean shouldBeSigned)
   {
      shouldPayloadBeSigned = shouldBeSigned;
   }


   public void setShouldBeSigned(boolean shouldBeSigned)
   {
      this.shouldBeSigned = shouldBeSigned;
   }


   public void setShouldBeEnveloped(boolean shouldBeEnveloped)
   {
      this.shouldBeEnveloped = shouldBeEnveloped;
   }


   public int getSecurityLevel()
   {
      // Bit 0x01 stands for signing and bit 0x02 for enveloping; a bit is set when any one of its
      // three related flags is true.
      final int SIGNED   = 0x01;
      final int ENVELOPE = 0x02;
      int level = 0x00;

      if (shouldBeSigned ||
          shouldContainerBeSigned ||
          shouldPayloadBeSigned)
      {
         level |= SIGNED;
      }

      if (shouldBeEnveloped ||
          shouldContainerBeEnveloped ||
          shouldPayloadBeEnveloped)
      {
         level |= ENVELOPE;
      }

      // Example: with only shouldPayloadBeSigned and shouldContainerBeEnveloped true, the level is
      // 0x01 | 0x02 = 3. With only shouldBeSigned true it is 1, and with every flag false it is 0.
      return level;
   }


   public String toString()
   {
      // Starts from Object's default text of class name and hash code, then appends one flag per
      // line.
      StringBuffer result = new StringBuffer(super.toString());
      result.append("\n");
      result.append("  shouldBeEnveloped=").append(shouldBeEnveloped);
      result.append("\n");
      result.append("  shouldContainerBeEnveloped=").append(shouldContainerBeEnveloped);
      result.append("\n");
      result.append("  shouldPayloadBeEnveloped=").append(shouldPayloadBeEnveloped);
      result.append("\n");
      result.append("  shouldBeSigned=").append(shouldBeSigned);
      result.append("\n");
      result.append("  shouldContainerBeSigned=").append(shouldContainerBeSigned);
      result.append("\n");
      result.append("  shouldPayloadBeSigned=").append(shouldPayloadBeSigned);

      return result.toString();
   }


}
