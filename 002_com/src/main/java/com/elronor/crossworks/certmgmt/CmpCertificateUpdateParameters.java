/*
 * Bundles what a certificate update needs: the old certificate, its replacement, a private key and
 * a ProtocolContext, all fixed at construction and exposed through getters.
 */
package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.pki.ProtocolContext;
import com.elronor.crossworks.pki.Transport2;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.PrivateKey;

public class CmpCertificateUpdateParameters
  implements CertStorable
{
  protected CrossworksCertificate oldCertificate;
  protected CrossworksCertificate newCertificate;
  protected PrivateKey privateKey;
  protected Transport2 certificateInfo;
  protected ProtocolContext keyInfo;

  public CmpCertificateUpdateParameters(CrossworksCertificate oldCert, CrossworksCertificate newCert, PrivateKey privateKey, ProtocolContext keyInfo)
  {
    this.oldCertificate = oldCert;
    this.newCertificate = newCert;
    this.privateKey = privateKey;
    this.keyInfo = keyInfo;
  }

  /**
   * Equality requires the same class and equal old certificate, new certificate and private key.
   * keyInfo is not compared, so two updates that differ only in context are equal. The three
   * compared fields must be non-null on this object, since each is dereferenced.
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
    // An exact class match, not instanceof, so a subclass instance never equals a base-class
    // instance.
    if (!getClass().equals(x.getClass()))
    {
      return false;
    }
    CmpCertificateUpdateParameters otherPrms = (CmpCertificateUpdateParameters)x;
    if (!this.oldCertificate.equals(otherPrms.oldCertificate))
    {
      return false;
    }
    if (!this.newCertificate.equals(otherPrms.newCertificate))
    {
      return false;
    }
    if (!this.privateKey.equals(otherPrms.privateKey))
    {
      return false;
    }
    return true;
  }

  public CrossworksCertificate getOldCertificate()
  {
    return this.oldCertificate;
  }

  public CrossworksCertificate getNewCertificate() {
    return this.newCertificate;
  }

  public PrivateKey getPrivateKey()
  {
    return this.privateKey;
  }

  public ProtocolContext getKeyInfo()
  {
    return this.keyInfo;
  }

  public String toString()
  {
    return "CMPCertificateUpdateParameters.toString() not implemented yet.";
  }
}
