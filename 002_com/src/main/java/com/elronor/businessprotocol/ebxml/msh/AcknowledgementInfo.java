package com.elronor.businessprotocol.ebxml.msh;

import java.io.Serializable;

/**
 * AcknowledgementInfo contains acknowledgement information: the message id
 * and the digest of the message being acknowledged.
 */
public class AcknowledgementInfo implements Serializable {
   /**
    * Defines the element name for this class
    */
   public static final String ELEMENT_NAME = "AcknowledgementInfo";

   // member vars
   protected String messageId = null;
   /**
    * Both fields start null, and the no-argument constructor leaves them that way.
    */
   protected byte [] digest = null;

   // constructor
   public AcknowledgementInfo() {
   }

   // overloaded constructors

   /**
    * Constructor that takes all the element values.
    *
    * @param messageId the message id being acknowledged
    * @param digest the message digest of the message being acknowledged
    */
   public AcknowledgementInfo(String messageId, byte [] digest) {
      this.messageId = messageId;
      // The digest array is kept as given, not copied, so later changes to it by the caller show
      // through here.
      this.digest = digest;
   }

   // accessor methods

   /**
    * Sets the message id of the message being acknowledged.
    *
    * @param id the message id
    */
   public void setMessageId(String id) { messageId = id;}

   /**
    * Gets the message id of the message being acknowledged.
    *
    * @return the message id.
    */
   public String getMessageId() { return messageId;}

   /**
    * Sets the message digest of the message being acknowledged.
    *
    * @param digest the message digest
    */
   public void setDigest(byte [] digest) { this.digest = digest;}

   /**
    * Gets the message digest for this acknowledgement.
    *
    * @return the message digest
    */
   public byte [] getDigest() { return digest;}
}
