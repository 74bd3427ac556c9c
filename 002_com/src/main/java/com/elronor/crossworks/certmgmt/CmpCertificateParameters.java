/*
 * Value object carrying a sender name, a recipient name and one of two payloads, a Transport2 or a
 * ProtocolContext. Each constructor sets one payload and leaves the other null, so callers must
 * check which getter returns a value. Identity for equals is the pair of names alone.
 */
package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.pki.ProtocolContext;
import com.elronor.crossworks.pki.Transport2;

public class CmpCertificateParameters
  implements CertStorable
{
  protected String senderName;
  protected String recipientName;
  protected Transport2 certificateInfo;
  protected ProtocolContext keyInfo;

  public CmpCertificateParameters(String senderName, String recipientName, Transport2 certificateInfo)
  {
    this.senderName = senderName;
    this.recipientName = recipientName;
    this.certificateInfo = certificateInfo;
  }

  public CmpCertificateParameters(String senderName, String recipientName, ProtocolContext keyInfo)
  {
    this.senderName = senderName;
    this.recipientName = recipientName;
    this.keyInfo = keyInfo;
  }

  /**
   * Equal when the other object has exactly the same class and equal sender and recipient names;
   * payloads are ignored. Both names on this object must be non-null, or the comparison throws
   * NullPointerException.
   */
  public boolean equals(Object x)
  {
    if (x == null)
    {
      return false;
    }
    if (x == this)
    {
      return true;
    }
    if (!getClass().equals(x.getClass()))
    {
      return false;
    }
    CmpCertificateParameters otherPrms = (CmpCertificateParameters)x;
    if (!this.senderName.equals(otherPrms.senderName))
    {
      return false;
    }
    if (!this.recipientName.equals(otherPrms.recipientName))
    {
      return false;
    }
    return true;
  }

  public String getRecipientName() {
    return this.recipientName;
  }

  public String getSenderName() {
    return this.senderName;
  }

  public Transport2 getCertificateInfo()
  {
    return this.certificateInfo;
  }

  public ProtocolContext getKeyInfo()
  {
    return this.keyInfo;
  }

  public String toString()
  {
    return "CMPCertificateParameters.toString() not implemented yet.";
  }
}
