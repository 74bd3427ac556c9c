package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.certpath.CRLSelector;
import com.elronor.crossworks.certpath.CertSelector;
import com.elronor.crossworks.certpath.CertStore;
import com.elronor.crossworks.certpath.CertStoreParameters;
import com.elronor.crossworks.certpath.DatabaseException;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

/**
 * Store that delegates every call to a certpath CertStore chosen by type.
 */
public class ProviderCertificateStore extends CertificateStore
{
  protected CertStore provider;

  public Collection getCertificates(CertSelector selector)
    throws DatabaseException
  {
    return getProvider().getCertificates(selector);
  }

  public CertStoreParameters getCertPathParams()
  {
    return getProvider().getCertStoreParameters();
  }

  public Collection addCertificates(CRLSelector selector)
    throws DatabaseException
  {
    return getProvider().getCRLs(selector);
  }

  public String getStoreType()
  {
    return getProvider().getType();
  }

  /**
   * Exceptions from CertStore.getInstance are passed on unchanged.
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
