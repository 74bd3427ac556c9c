/*
 * Adapter that exposes a JCA CertStore, created once in the constructor, through the
 * CertificateStore interface. Each query, the parameters and the type are delegated to it, and the
 * add and delete operations keep the base class behavior.
 */
package com.elronor.crossworks.certmgmt;


import java.security.cert.CRLSelector;
import java.security.cert.CertSelector;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertStoreParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

public class ProviderCertificateStore extends CertificateStore
{
  protected CertStore provider;

  public Collection getCertificates(CertSelector selector)
    throws CertStoreException
  {
    return getProvider().getCertificates(selector);
  }

  public CertStoreParameters getCertPathParams()
  {
    return getProvider().getCertStoreParameters();
  }

  public Collection addCertificates(CRLSelector selector)
    throws CertStoreException
  {
    return getProvider().getCRLs(selector);
  }

  public String getStoreType()
  {
    return getProvider().getType();
  }

  /**
   * CertStore.getInstance throws NoSuchAlgorithmException when no installed provider supports the
   * type, and InvalidAlgorithmParameterException when the parameters don't suit it.
   */
  public ProviderCertificateStore(String type, CertStoreParameters vParams)
    throws NoSuchAlgorithmException, InvalidAlgorithmParameterException
  {
    this.provider = CertStore.getInstance(type, vParams);
  }

  public CertStore getProvider()
  {
    return this.provider;
  }
}
