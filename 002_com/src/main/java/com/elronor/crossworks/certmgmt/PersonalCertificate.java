/*
 * Pairs a stored certificate with the PSE holding its private key, identified by a certificate id
 * and a PSE id. Instances come from getInstance, which loads them through CertDatabaseFacade, or
 * from the three-argument constructor, which persists the new pairing immediately. The certificate
 * entry and PSE are loaded lazily from their ids and cached; the private key and alias come from
 * the PSE. Preferred signing and encryption are read from and written to the PSE's Policy, which
 * saves each change. exportPkcs12 combines key, alias and certificate path into a PKCS#12 stream.
 */
package com.elronor.crossworks.certmgmt;

import java.security.cert.CertStoreException;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;

/**
 * Aggregates a certificate with its associated private
 * key maintained in a PSE.
 *
 * <p>This class is never instantiated except within the framework.
 */
public class PersonalCertificate {

  protected CertificateId certId;
  protected PseId pseId;

  protected ManagedX509Certificate certificate;
  protected PersonalSecurityEnvironment pse;
  protected boolean updateable;

  /**
   * A null id is rejected with IllegalArgumentException before querying, so the database is never
   * asked with a partial key.
   */
  protected static PersonalCertificate getInstance(CertificateId certId,
      PseId pseId)
      throws CertStoreException {
    if (certId == null) {
      throw new IllegalArgumentException("PersonalX509Certificate.getInstance("
          + ") does not allow null certId");
    }
    if (pseId == null) {
      throw new IllegalArgumentException("PersonalX509Certificate.getInstance("
          + ") does not allow null pseId");
    }
    return getManager().loadPersonalCertificate(certId, pseId);
  }

  protected PersonalCertificate() {
  }

  protected PersonalCertificate(CertificateId certId, PseId pseId) {
    this();
    this.certId = certId;
    this.pseId = pseId;
  }

  protected PersonalCertificate(ManagedX509Certificate certificate, PseId pseId,
      boolean updateable)
      throws PseException, CertStoreException {
    this(certificate.getId(), pseId);
    this.certificate = certificate;
    this.updateable = updateable;
    // Saving happens inside the constructor after the ids, certificate and updateable flag are
    // set, so the facade receives them filled in; a failed store propagates CertStoreException out
    // of the constructor.
    getManager().storePersonalCertificate(this);
  }

  protected String getAlias() {
    return PersonalSecurityEnvironment.getPrivateKeyAlias(getCertId());
  }

  /**
   * Returns the X.509 certificate managed by this instance
   *
   * @return a certificate
   * @throws PseException if the certificate entry cannot be loaded
   */
  public CrossworksCertificate getX509Certificate()
      throws PseException, CertStoreException {
    ManagedX509Certificate entry = getCertificateEntry();
    CrossworksCertificate certificate = entry.getCertificate();
    return certificate;
  }

  /**
   * Returns the ManagedX509Certificate managed by this
   * instance
   *
   * @return a certificate
   */
  public ManagedX509Certificate getCertificateEntry()
      throws PseException {
    // Loads by certId on the first call and reuses the cached entry afterwards; the constructor
    // taking a certificate pre-fills it, so no load happens in that case.
    if (certificate == null) {
      certificate = ManagedX509Certificate.getInstance(certId);
    }
    return certificate;
  }

  public CertificateId getCertId() {
    return certId;
  }

  public PersonalSecurityEnvironment getPseEntry() throws PseException {
    if (pse == null) {
      pse = PersonalSecurityEnvironment.getInstance(pseId);
    }
    return pse;
  }

  public PseId getPseId() {
    return pseId;
  }

  /**
   * Equality uses the two ids and the updateable flag only; the lazily cached certificate and PSE
   * objects play no part.
   */
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof PersonalCertificate)) {
      return false;
    }
    PersonalCertificate pe = (PersonalCertificate) object;
    if (!equalsNullSafe(pseId, pe.pseId)) {
      return false;
    }
    if (!equalsNullSafe(certId, pe.certId)) {
      return false;
    }
    if (updateable != pe.updateable) {
      return false;
    }
    return true;
  }

  public boolean isUpdateable() {
    return updateable;
  }

  public void exportPkcs12(OutputStream out, String password)
      throws IOException, PseException, CertStoreException {
    // A null, empty or blank password is refused before any keystore work.
    if (StringUtil.isNullEmptyOrBlank(password)) {
      throw new IllegalArgumentException("Password can not be null, " + "empty or blank.");
    }
    try {
      KeyStore store = KeyStore.getInstance("pkcs12");
      // Loading with a null stream creates an empty in-memory keystore; a KeyStore must be loaded
      // before entries can be set.
      store.load(null, null);
      // The key entry sits under the PSE alias, protected by the same password used for the whole
      // file, with the ordered certificate path as its chain.
      store.setKeyEntry(this.getAlias(),
          getPrivateKey(), password.toCharArray(),
          getCertificateEntry().getX509Path().getOrderedCertificateArray());
      store.store(out, password.toCharArray());
    } catch (KeyStoreException kse) {
      // Keystore-level failures are wrapped in PseException, while an IOException from writing to
      // out passes through unchanged.
      throw new PseException(kse);
    } catch (NoSuchAlgorithmException nsae) {
      throw new PseException(nsae);
    } catch (CertificateException ce) {
      throw new PseException(ce);
    }
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("PersonalX509Certificate: [\n");
    buffer.append("Cert Id: ").append(certId).append("\n");
    buffer.append("PSE Id: ").append(pseId).append("\n");
    buffer.append("Alias: ").append(getAlias()).append("\n");
    buffer.append("Updateable: ").append(updateable).append("\n");
    buffer.append("]");
    return buffer.toString();
  }

  /**
   * True when both are the same reference, including both null; a null left with a non-null right
   * gives false; otherwise left's equals decides.
   */
  public boolean equalsNullSafe(Object left, Object right) {
    if (left == right) {
      return true;
    }
    if (left == null) {
      return false;
    }
    return left.equals(right);
  }

  /**
   * Is this PersonalCertificate the preferred encryption certificate of its PSE
   */
  public boolean isPreferredEncryptionId() throws PseException {
    CertificateId id = getCertId();
    Policy policy = getPolicy();
    CertificateId preferred = policy.getPreferredEncryptionId();
    // When the policy has no preferred id, SecurityId.equals returns false for null, so the result
    // is false.
    return id.equals(preferred);
  }

  /**
   * Is this PersonalCertificate the preferred signing certificate of its PSE
   */
  public boolean isPreferredSigningId() throws PseException {
    CertificateId id = getCertId();
    Policy policy = getPolicy();
    CertificateId preferred = policy.getPreferredSigningId();
    return id.equals(preferred);
  }

  protected static CertDatabaseFacade getManager() {
    return CertDatabaseFacade.getInstance();
  }

  protected Policy getPolicy() throws PseException {
    return getPseEntry().getPolicy();
  }

  /**
   * The Policy setter both records the id and calls updatePolicy, so this change is saved
   * immediately.
   */
  public void makePreferredEncryption() throws PseException {
    Policy policy = getPolicy();
    policy.setPreferredEncryptionId(certId);
  }

  public void makePreferredSigning() throws PseException {
    Policy policy = getPolicy();
    policy.setPreferredSigningId(certId);
  }

  protected void setCertId(CertificateId certId) {
    this.certId = certId;
  }

  protected void setUpdateable(boolean updateable) {
    this.updateable = updateable;
  }

  protected void setPseId(PseId pseId) {
    this.pseId = pseId;
  }

  // Returns the certificate's private key as held by its PSE.
  public PrivateKey getPrivateKey() throws PseException {
    return getPseEntry().getPrivateKey(getCertId());
  }
}
