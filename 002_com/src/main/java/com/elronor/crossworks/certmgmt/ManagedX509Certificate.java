package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.X509CertificatePath;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateEncodingException;
import java.util.Collection;
import java.util.HashMap;

/**
 * An X.509 certificate kept in the Certs table of certificate management,
 * with its id, friendly name, state and usage.  Constructing one from a
 * certificate stores it; getInstance() loads a stored one.
 */
public class ManagedX509Certificate extends CrossworksCertificate
{
  protected CertificateId id;
  protected String friendlyName;
  protected ManagedCertState state = ManagedCertState.ACTIVE;
  protected ManagedCertUsage usage = ManagedCertUsage.ANY;
  /**
   * Changed attributes, by property name, not yet written to the table.
   */
  protected HashMap attributes = new HashMap();

  /**
   * A stored certificate, read from its encoding.
   */
  protected ManagedX509Certificate(byte[] encoded, CertificateId id)
    throws CertStoreException
  {
    try {
      parseEncoded(encoded);
    }
    catch (CertificateEncodingException e) {
      throw new CertStoreException("Invalid certificate " + id, e);
    }
    this.id = id;
  }

  /**
   * Puts the certificate under management: stores it with a new id.
   */
  public ManagedX509Certificate(CrossworksCertificate certificate)
    throws PseException, CertStoreException
  {
    this(encodingOf(certificate), new CertificateId());
    this.usage = ManagedCertUsage.fromCertificate(certificate);
    getManager().storeCertificate(this);
  }

  private static byte[] encodingOf(CrossworksCertificate certificate)
    throws PseException
  {
    try {
      return certificate.getEncoded();
    }
    catch (CertificateEncodingException e) {
      throw new PseException(e);
    }
  }

  /**
   * Loads the stored certificate with the given id.
   */
  public static ManagedX509Certificate getInstance(CertificateId id)
    throws PseException
  {
    try {
      ManagedX509Certificate cert = getManager().loadCertificate(id);
      if (cert == null) {
        throw new PseException("No certificate with id " + id);
      }
      return cert;
    }
    catch (CertStoreException e) {
      throw new PseException("Unable to load certificate " + id, e);
    }
  }

  protected static CertDatabaseFacade getManager()
  {
    return CertDatabaseFacade.getInstance();
  }

  public CertificateId getId()
  {
    return id;
  }

  /**
   * The certificate itself.
   */
  public CrossworksCertificate getCertificate()
    throws PseException
  {
    return this;
  }

  public String getFriendlyName()
  {
    return friendlyName;
  }

  public void assignFriendlyName(String friendlyName)
  {
    this.friendlyName = friendlyName;
  }

  public ManagedCertState getState()
  {
    return state;
  }

  public void assignState(ManagedCertState state)
  {
    this.state = state;
  }

  public ManagedCertUsage getUsage()
  {
    return usage;
  }

  public void assignUsage(ManagedCertUsage usage)
  {
    this.usage = usage;
  }

  public HashMap getAttributes()
  {
    return attributes;
  }

  public boolean isSelfSigned()
  {
    return isSelfIssued();
  }

  /**
   * The personal security environments that hold this certificate as a
   * personal certificate.
   */
  public Collection findByIssuerId()
    throws PseException
  {
    PseSelector selector = new PseSelector();
    selector.setPersonalCertId(id);
    return PersonalSecurityEnvironment.findBySelector(selector);
  }

  /**
   * The path from this certificate to its root, from the stored certificates.
   */
  public X509CertificatePath getX509Path()
    throws PseException
  {
    try {
      return new X509CertificatePathBuilder(new JdbcCertificateStore()).buildPath(this);
    }
    catch (CertStoreException e) {
      throw new PseException("Unable to build path for " + id, e);
    }
  }

  /**
   * Writes the path from this certificate to its root.
   */
  public void exportPath(OutputStream out)
    throws IOException, PseException
  {
    getX509Path().writeTo(out);
  }

  /**
   * Writes the DER encoding of the certificate.
   */
  public void encode(OutputStream out)
    throws IOException, CertificateEncodingException
  {
    writeTo(out);
  }

  public String toString()
  {
    return "ManagedX509Certificate: [Id: " + id + ", Friendly Name: " + friendlyName
      + ", State: " + state + ", Usage: " + usage + "]\n" + super.toString();
  }
}
