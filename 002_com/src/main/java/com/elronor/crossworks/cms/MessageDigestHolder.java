package com.elronor.crossworks.cms;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.util.ByteUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;

/**
 * A wrapper around the MessageDigest class aimed at making it
 * a bit easier to use.
 */
class MessageDigestHolder
{

  //--ivars--------------------------------------------------------------
  AlgorithmIdentifier algorithm;
  /**
   * Null when built from a received value; getMessageDigest then also returns null.
   */
  MessageDigest digest;
  byte[] digestValue;

  //--constructors-------------------------------------------------------
  
  /**
   * Constructor.
   */
  public MessageDigestHolder(AlgorithmIdentifier digestAlgorithm)
    throws NoSuchAlgorithmException
  {
    algorithm = digestAlgorithm;
    // The algorithm name must be one that MessageDigest.getInstance knows, or
    // NoSuchAlgorithmException is thrown.
    digest = MessageDigest.getInstance(digestAlgorithm.getName());
  }

  /**
   * Creates an MessageDigestHolder object intended for storing a
   * received value.
   *
   * @param digestAlgorithm The digest algorithm used to create the digest value.
   * @param receivedDigestValue The digest value extracted from the received message.
   */
  public MessageDigestHolder(AlgorithmIdentifier digestAlgorithm, byte[] receivedDigestValue)
  {
    algorithm = digestAlgorithm;
    digestValue = receivedDigestValue;
  }

  //--instance methods---------------------------------------------------
  
  /**
   * Returns the internal calculated digested value.
   */
  public byte[] getDigestValue()
  {
    // Computed once and cached, because MessageDigest.digest() resets the digest and a second call
    // would hash no input. For a received value, the stored bytes are returned unchanged.
    if (digestValue == null)
    {
      digestValue = digest.digest();
    }

    return digestValue;
  }
  
  /**
   * Returns the underlying MessageDigest of the object.
   */
  public MessageDigest getMessageDigest()
  {
    return digest;
  }
  
  /**
   * Returns the algorithm used by the calculation value.
   */
  public AlgorithmIdentifier getAlgorithm()
  {
    return algorithm;
  }

  /**
   * Access method.
   */
  public int hashCode()
  {
    // Matches equals, which compares only the algorithm. Two holders with different digest values
    // but the same algorithm are equal, so a set keeps one holder per algorithm.
    return algorithm.hashCode();
  }
  
  /**
   * Overriden to ensure that equality based only on the digest
   * algorithm used.
   *
   * @param otherObject The object to compare to.
   * @return True if the receiver is determined to be equal to the specified object.
   */
  public boolean equals(Object otherObject)
  {
    if (otherObject instanceof MessageDigestHolder)
    {
      AlgorithmIdentifier id = ((MessageDigestHolder)otherObject).getAlgorithm();
      return algorithm.equals(id);
    }
    else
    {
      return false;
    }
  }

  /**
   * Access method.
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();

    buf.append(algorithm.toString()).append("\n");

    if (digest != null)
    {
      buf.append(digest.toString()).append("\n");
    }

    if (digestValue != null)
    {
      buf.append(ByteUtil.bytesToHex(digestValue)).append("\n");      
    }

    return buf.toString();
  }

  //--class methods------------------------------------------------------
  
  /**
   * Returns a MessageDigestHolder from a given collection if it has
   * the same algorithm as provided.
   *
   * @param digestHolders The collection to search.
   * @param id The algorithm used to produce a digest value.
   * @return The MessageDigestHolder, or null if not found.
   */
  public static MessageDigestHolder findByAlgorithm(Collection digestHolders, AlgorithmIdentifier id)
  {
    Iterator iterator = digestHolders.iterator();
    
    while (iterator.hasNext())
    {
      Object temp = iterator.next();
      
      if (temp instanceof MessageDigestHolder)
      {
        AlgorithmIdentifier holderId = ((MessageDigestHolder)temp).getAlgorithm();

        // Returns the first holder with an equal algorithm. Elements of other types are skipped.
        if (holderId.equals(id))
        {
          return (MessageDigestHolder)temp;
        }
      }
    }
    
    return null;
  }
}
