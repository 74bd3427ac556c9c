/*
 * Abstract certificate and CRL store with two concrete back ends, chosen by createStore. The type
 * "JDBC" selects a database-backed JdbcCertificateStore, and any other type selects a
 * ProviderCertificateStore that wraps a JCA CertStore. Subclasses must supply the certificate and
 * CRL queries, the parameters and a type name. Every add and delete operation here throws
 * UnsupportedOperationException by default, so a store that only answers queries needs no further
 * code.
 */
package com.elronor.crossworks.certmgmt;

import java.security.cert.CRLSelector;
import java.security.cert.CertSelector;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertStoreParameters;
import com.elronor.crossworks.x509.X509CertificatePath;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.List;

public abstract class CertificateStore
{
  public abstract Collection getCertificates(CertSelector selector)
    throws CertStoreException;

  public abstract CertStoreParameters getCertPathParams();

  /**
   * Both subclasses return the CRLs that match the selector from this method.
   */
  public abstract Collection addCertificates(CRLSelector selector)
    throws CertStoreException;

  /**
   * Returns the JCA default CertStore type string, which createStore would hand on to
   * ProviderCertificateStore.
   */
  public static final String getDefaultProviderName()
  {
    return CertStore.getDefaultType();
  }

  /**
   * The type check ignores case, so "jdbc" also selects the database store, and params are then
   * not used. Any other type reaches CertStore.getInstance, whose failures propagate as the
   * declared exceptions.
   */
  public static CertificateStore createStore(String storeType, CertStoreParameters params)
    throws NoSuchAlgorithmException, InvalidAlgorithmParameterException
  {
    if ("JDBC".equalsIgnoreCase(storeType)) {
      return new JdbcCertificateStore();
    }
    return new ProviderCertificateStore(storeType, params);
  }

  public abstract String getStoreType();

  public Collection getDeletableCertificates(CertificateTester tester)
    throws CertStoreException
  {
    throw new UnsupportedOperationException("CertificateStores.getDeletable(CertificateTester)");
  }

  public Collection addCertificates(InputStream certStream)
    throws CertStoreException, IOException
  {
    throw new UnsupportedOperationException("CertificateStore.addCertificates(String)");
  }

  public ManagedX509Certificate addCertificate(Certificate cert)
    throws CertStoreException
  {
    throw new UnsupportedOperationException("CertificateStore.addCertificate(Certificate)");
  }

  public ManagedX509CRL addCRL(InputStream crlStream)
    throws CertStoreException, IOException
  {
    throw new UnsupportedOperationException("CertificateStores.addCRL(String)");
  }

  public ManagedX509CRL addCRL(CRL crlObj)
    throws CertStoreException
  {
    throw new UnsupportedOperationException("CertificateStore.addCRL(CRL)");
  }

  public List addCertificates(X509CertificatePath path)
    throws CertStoreException
  {
    throw new UnsupportedOperationException("CertificateStore.addCertificates(X509CertificatePath)");
  }

  public void deleteCertificate(CertificateId certid)
    throws CertStoreException
  {
    throw new UnsupportedOperationException("CertificateStores.deleteCertificate(CertificateId)");
  }

  public void deleteCRL(LocalId crlid)
    throws CertStoreException
  {
    throw new UnsupportedOperationException("CertificateStores.deleteCRL(CRLId)");
  }
}
