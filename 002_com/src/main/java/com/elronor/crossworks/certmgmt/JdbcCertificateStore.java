/*
 * Certificate store backed by the database behind the CertDatabaseFacade singleton. Queries pass
 * managed selectors to the facade. Adds accept only CrossworksCertificate and CrossworksCrl
 * objects, reuse an existing managed certificate with the same issuer and serial number, and wrap
 * new ones in managed objects. Input streams are parsed either as one certificate or as a
 * certificates message, and adding a CRL first unmanages earlier CRLs from the same issuer.
 */
package com.elronor.crossworks.certmgmt;

import java.security.cert.CRLSelector;
import java.security.cert.CertSelector;
import java.security.cert.CertStoreException;
import java.security.cert.CertStoreParameters;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.CertificatesMessage;
import com.elronor.crossworks.message.CryptoMessage;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCrl;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.X509CertificatePath;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class JdbcCertificateStore extends CertificateStore
{
  /**
   * A null selector becomes a default ManagedX509CertSelector. Any other selector type is rejected
   * with IllegalArgumentException rather than CertStoreException, since findCertificates takes
   * only the managed type.
   */
  public Collection getCertificates(CertSelector selector)
    throws CertStoreException
  {
    if (selector == null) {
      selector = new ManagedX509CertSelector();
    }
    if (!(selector instanceof ManagedX509CertSelector))
    {
      throw new IllegalArgumentException("Expected a ManagedX509CertSelector");
    }
    return getStoreInstance().findCertificates((ManagedX509CertSelector)selector);
  }

  public CertStoreParameters getCertPathParams()
  {
    return null;
  }

  /**
   * Returns the managed CRLs matching the selector; null defaults to a new ManagedCrlSelector and
   * other selector types are rejected. addCRL relies on this to find CRLs from the same issuer.
   */
  public Collection addCertificates(CRLSelector selector)
    throws CertStoreException
  {
    if (selector == null) {
      selector = new ManagedCrlSelector();
    }
    if (!(selector instanceof ManagedCrlSelector))
    {
      throw new IllegalArgumentException("Expected a ManagedX509CRLSelector");
    }
    return getStoreInstance().findLinks((ManagedCrlSelector)selector);
  }

  public String getStoreType()
  {
    return "JDBC";
  }

  /**
   * Filtering is done by CertChainFilter with the given tester, and its PseException is rethrown
   * as CertStoreException.
   */
  public Collection getDeletableCertificates(CertificateTester tester)
    throws CertStoreException
  {
    try
    {
      return new CertChainFilter(tester).filterCertificates();
    }
    catch (PseException pe)
    {
      throw new CertStoreException("Unable to get deletable certificates", pe);
    }
  }

  public List addCertificates(X509CertificatePath pathObj)
    throws CertStoreException
  {
    List added = newCertificateList();
    List certs = pathObj.useMixedBuilder().getOrderedCertificates();
    Iterator certIter = certs.iterator();
    while (certIter.hasNext())
    {
      Certificate cert = (Certificate)certIter.next();
      // Each certificate is inserted at index 0, so the returned list reverses the builder's
      // order: ordered certificates A, B, C yield managed results C, B, A.
      added.add(0, addCertificate(cert));
    }
    return added;
  }

  public Collection addCertificates(InputStream certStream)
    throws CertStoreException, IOException
  {
    CrossworksCertificate[] certs = new CrossworksCertificate[1];

    // The whole stream is buffered because it may have to be parsed twice, first as a single
    // certificate and then as a certificates message.
    byte[] streamBytes = ByteUtil.readAll(certStream);
    try
    {
      certs[0] = new CrossworksCertificate(streamBytes);
    }
    catch (Asn1Exception e1)
    {
      try
      {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(streamBytes);
        CertificatesMessage msg = new CertificatesMessage(byteStream);
        certs = msg.getCertificates();
        // The message certificates are reordered by building a path. The reordered array is used
        // only when it has the same length, so if the builder returns, say, 2 of 3 certificates,
        // the message order is kept and none are lost.
        CrossworksCertificate[] reorderedCerts = new X509CertificatePath(msg.getCertificates()).useMixedBuilder().getOrderedCertificateArray();
        if (reorderedCerts.length == certs.length) {
          certs = reorderedCerts;
        }
      }
      catch (Asn1Exception e2)
      {
        throw new CertStoreException("Unable to add certificate due to invalid contents or format");
      }
      catch (EnvelopedMessageException e2)
      {
        throw new CertStoreException("Unable to add certificate due to invalid contents or format:\n" + ByteUtil.stackTraceToString(e2));
      }
    }
    return addCertificateArray(certs);
  }

  /**
   * Adds each certificate in array order; an exception stops the loop and no partial collection is
   * returned.
   */
  public Collection addCertificateArray(Certificate[] certs)
    throws CertStoreException
  {
    Collection added = newCertificateCollection();
    for (int i = 0; i < certs.length; i++)
    {
      added.add(addCertificate(certs[i]));
    }
    return added;
  }

  /**
   * Duplicates are resolved through findExistingCertificate: a certificate already stored under
   * the same issuer and serial number yields that managed instance, otherwise the certificate is
   * wrapped in a new ManagedX509Certificate. A PseException is wrapped with the certificate's text
   * in the message.
   */
  public ManagedX509Certificate addCertificate(Certificate cert)
    throws CertStoreException
  {
    if (!(cert instanceof CrossworksCertificate))
    {
      throw new IllegalArgumentException("Expected a CrossworksCertificate");
    }
    try
    {
      ManagedX509Certificate managed = findExistingCertificate(cert);
      if (managed == null) {
        managed = new ManagedX509Certificate((CrossworksCertificate)cert);
      }
      return managed;
    }
    catch (PseException e)
    {
      throw new CertStoreException(new StringBuffer().append("Unable to add certificate: ").append(cert).toString(), e);
    }
  }

  public ManagedX509CRL addCRL(InputStream crlStream)
    throws CertStoreException, IOException
  {
    try
    {
      CrossworksCrl x509CRL = new CrossworksCrl(crlStream);

      return addCRL(x509CRL);
    }
    catch (Asn1Exception e)
    {
      throw new CertStoreException("Unable to add CRLs due to invalid contents or format");
    }
  }

  /**
   * All managed CRLs that share the new CRL's issuer are found and unmanaged before the new CRL is
   * wrapped, so each new CRL from an issuer causes the earlier ones to be unmanaged.
   */
  public ManagedX509CRL addCRL(CRL crlObj)
    throws CertStoreException
  {
    if (!(crlObj instanceof CrossworksCrl))
    {
      throw new IllegalArgumentException("Expected a CrossworksCrl");
    }
    try
    {
      CrlSelector mSelector = new ManagedCrlSelector();
      mSelector.setIssuerName(((CrossworksCrl)crlObj).getIssuer());
      Collection mRLs = addCertificates(mSelector);
      Iterator mIter = mRLs.iterator();
      while (mIter.hasNext())
      {
        ManagedX509CRL mRL = (ManagedX509CRL)mIter.next();
        mRL.unmanage();
      }
      return new ManagedX509CRL((CrossworksCrl)crlObj);
    }
    catch (ManagedCrlException e1)
    {
      throw new CertStoreException(e1);
    }
  }

  protected static CertDatabaseFacade getStoreInstance()
  {
    return CertDatabaseFacade.getInstance();
  }

  protected Collection newCertificateCollection()
  {
    return new ArrayList();
  }

  protected List newCertificateList()
  {
    return new ArrayList();
  }

  protected CertificateId newCertificateId()
  {
    return new CertificateId();
  }

  protected LocalId newCrlId()
  {
    return new LocalId();
  }

  /**
   * Issuer name plus serial number identify a certificate, so a stored match with different
   * content is rejected with CertStoreException instead of being reused. With no match the result
   * is null. Only the first match the facade returns is compared.
   */
  protected ManagedX509Certificate findExistingCertificate(Certificate cert)
    throws CertStoreException
  {
    ManagedX509Certificate existingCert = null;

    if (!(cert instanceof CrossworksCertificate))
    {
      throw new IllegalArgumentException("Expected a CrossworksCertificate");
    }
    try
    {
      CrossworksCertificate x509Cert = (CrossworksCertificate)cert;

      ManagedX509CertSelector certSel = new ManagedX509CertSelector();
      certSel.setSerialNumber(x509Cert.getSerialNumber());
      certSel.setIssuer(x509Cert.getIssuer());

      Collection existingCerts = getStoreInstance().findCertificates(certSel);
      if ((existingCerts != null) && (existingCerts.size() > 0))
      {
        existingCert = (ManagedX509Certificate)existingCerts.iterator().next();
        if (!x509Cert.equals(existingCert.getCertificate()))
        {
          throw new CertStoreException("Invalid certificate, it contains the same issuer name and serial number as another certificate.");
        }
      }

      return existingCert;
    }
    catch (PseException e)
    {
      throw new CertStoreException(e);
    }
  }

  public void deleteCertificate(CertificateId id) throws CertStoreException {
    getStoreInstance().removeCertificate(id);
  }

  /**
   * The CRL is loaded by id and then unmanaged; a ManagedCrlException is wrapped with the id in
   * the message.
   */
  public void deleteCRL(LocalId id) throws CertStoreException {
    try {
      ManagedX509CRL crl = ManagedX509CRL.getInstance(id);
      crl.unmanage();
    }
    catch (ManagedCrlException e)
    {
      throw new CertStoreException(new StringBuffer().append("Unable to delete CRL ").append(id).toString(), e);
    }
  }
}
