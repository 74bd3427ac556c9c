package com.elronor.cybervan.api;

import java.io.Serializable;

/**
 * This class is used to set the security characteristics of an document.
 * The first bit in the level (0x01) is the signed bit.
 * The second bit in the level (0x02) is the encrypted bit.
 *
 * The levels are valued as follows:
 * CLEAR = 0x0
 * SIGNED = 0x1
 * ENCRYPTED = 0x2
 * SIGNED_AND_ENCRYPTED = 0x3
 */
public class SecurityLevel implements Serializable
{
   // The sign and encrypt bits.
   private int level = CLEAR;

   /**
    * Bit flags: SIGNED and ENCRYPTED combine by OR into SIGNED_AND_ENCRYPTED (0x1 | 0x2 = 0x3).
    */
   public static final int CLEAR = 0x0;
   public static final int SIGNED = 0x1;
   public static final int ENCRYPTED = 0x2;
   public static final int SIGNED_AND_ENCRYPTED = 0x3;

   /**
    * Constructs the <i>SecurityLevel</i> class.
    */
   public SecurityLevel()
   {
   }

   /**
    * Returns whether or not the document is encrypted.
    * @return <b>true</b> if the document is encrypted. <b>false</b> if not encrypted.
    */
   public boolean isEncrypted()
   {
      // Tests only the 0x2 bit, so any other bits set through setLevel do not affect the result.
      return ((level & 0x2) > 0);
   }

   /**
    * Returns whether or not the document is signed.
    * @return <b>true</b> if the document is signed. <b>false</b> if not signed.
    */
   public boolean isSigned()
   {
      return ((level & 0x1) > 0);
   }

   /**
    * Marks the document as signed. Depending on the current encrypted state
    * the value of the Security Level may change.
    */
   public void setSigned()
   {
      level = level | 0x1;
   }

   /**
    * Indicates that the <i>IntegrationDocument</i> is never to be signed
    */
   public void turnOffSigned()
   {
      // Clears only the 0x1 bit and keeps every other bit; for example, SIGNED_AND_ENCRYPTED (3)
      // becomes ENCRYPTED (2).
      level = level & 0xFFFFFFFE; //Clear signing bit
   }

   /**
    * Marks the document as encrypted. Depending on the current signed state
    * the value of the Security Level may change.
    */
   public void setEncrypted()
   {
      level = level | 0x2;
   }

   /**
    * Indicates that the <i>IntegrationDocument</i> is never to be encrypted
    */
   public void turnOffEncrypted()
   {
      // Clears only the 0x2 bit; 3 becomes SIGNED (1), and 0 stays 0.
      level = level & 0xFFFFFFFD; //Clear encrypted bit
   }

   /**
    * Sets the security level for this <i>Integration Document</i>
    */
   public void setLevel(int level)
   {
      // No range check; the value is stored exactly as given.
      this.level = level;
   }

   /**
    * Returns the security level for this <i>Integration Document</i>
    */
   public int getLevel()
   {
      return level;
   }

}
