/*
 * Routes certificate-management persistence calls to one table object per kind of record:
 * certificates, CRLs (under the Link methods), PSEs, personal certificates, trusted certificate
 * links and policies. One shared instance is created on the first getInstance call, and its field
 * initializers fetch each table's own instance at that moment. Each method forwards its arguments
 * to one call on one table or on the connection context. Results and CertStoreException pass
 * straight through, with no caching or checks added here.
 */
package com.elronor.crossworks.certmgmt;

import java.security.cert.CertStoreException;
import com.elronor.crossworks.CrossworksContext;

import java.sql.Connection;
import java.util.Collection;

/**
 * This class is a facade over the multiple tables involved
 * in persisting certificate management objects. A single
 * lazily created instance is shared.
 */
class CertDatabaseFacade {

  /**
   * Holds the shared facade; it stays null until getInstance first runs.
   */
  protected static CertDatabaseFacade instance;

  /**
   * Source of the connections handed out by getConnection.
   */
  private CrossworksContext connectionPool
      = CrossworksContext.getInstance();
  private PSEsTable pseStore
      = PSEsTable.getInstance();
  private PolicyTable policyStore
      = PolicyTable.getInstance();
  /**
   * Handles the CRL records behind storeLink, removeLink and findLinks.
   */
  private CrlTable linkStore
      = CrlTable.getInstance();
  private PersonalCertsTable personalCertStore
      = PersonalCertsTable.getInstance();
  private CertsTable certificateStore
      = CertsTable.getInstance();
  private TrustedCertsTable trustStore
      = TrustedCertsTable.getInstance();

  private CertDatabaseFacade() {
  }
  
  /**
   * Creates the instance on first use and returns that same object on every later call; the
   * private constructor leaves this as the only way to obtain one.
   */
  protected static CertDatabaseFacade getInstance() {
      if(instance == null)  {
          instance = new CertDatabaseFacade();
      }
      return instance;
  }

  // Certificate

  protected void storeCertificate(ManagedX509Certificate cert) throws CertStoreException {
    certificateStore.createCertificate(cert);
  }

  protected void removeCertificate(CertificateId id) throws CertStoreException {
    certificateStore.deleteCertificate(id);
  }

  protected ManagedX509Certificate loadCertificate(CertificateId id)
      throws CertStoreException {
    return certificateStore.retrieveCertificate(id);
  }

  /**
   * Returns whatever the certificates table matches for the selector; CertChainFilter uses this to
   * look up issuers and issued certificates by distinguished name.
   */
  protected Collection findCertificates(ManagedX509CertSelector selector)
      throws CertStoreException {
    return certificateStore.retrieveCertificates(selector);
  }

  protected void updateCertificate(ManagedX509Certificate cert)
      throws CertStoreException {
    certificateStore.updateCertificate(cert);
  }

  // Link

  protected void storeLink(ManagedX509CRL CRL) throws CertStoreException {
    linkStore.createCRL(CRL);

  }

  protected void removeLink(LocalId id) throws CertStoreException {
    linkStore.deleteCRL(id);
  }

  protected Collection findLinks(ManagedCrlSelector selector)
      throws CertStoreException {
    return linkStore.retrieveCRLs(selector);
  }


  // Insert a new PSE
  protected void storePse(PersonalSecurityEnvironment pse)
      throws CertStoreException {
    pseStore.createPSE(pse);
  }

  // Remove a PSE
  protected void removePse(PseId id) throws CertStoreException {
    pseStore.deletePSE(id);
  }

  // Finds
  protected Collection findPses(PseSelector selector)
      throws CertStoreException {
    return pseStore.retrievePSEs(selector);
  }

  // Update a PSE
  protected void updatePse(PersonalSecurityEnvironment pse)
      throws CertStoreException {
    pseStore.updatePSE(pse);
  }

  // Insert a personal certificate
  protected void storePersonalCertificate(PersonalCertificate certificate)
      throws CertStoreException {
    personalCertStore.createCertificate(certificate);
  }

  // Delete a personal certificate
  protected void removePersonalCertificate(CertificateId cid, PseId pid)
      throws CertStoreException {
    // Personal certificates are addressed by the pair of certificate id and PSE id rather than by
    // the certificate id alone.
    personalCertStore.deleteCertificate(cid, pid);
  }

  // Retrieve a personal certificate
  protected PersonalCertificate loadPersonalCertificate(CertificateId cid, PseId pid)
      throws CertStoreException {
    return personalCertStore.retrieveCertificate(cid, pid);
  }

  // Find personal certificates
  protected Collection findPersonalCertificates(PseId pid) throws CertStoreException {
    return personalCertStore.retrieveCertificates(pid);
  }

  // Insert a trusted certificate
  protected void storeTrustedCertificate(CertificateId cid, PseId pid)
      throws CertStoreException {
    // Takes only the two ids, not a certificate object, so it records a link between records
    // rather than storing certificate data.
    trustStore.createCertificate(cid, pid);

  }

  protected void removeTrustedCertificate(CertificateId cid, PseId pid)
      throws CertStoreException {
    trustStore.deleteCertificate(cid, pid);
  }

  protected Collection findTrustedCertificates(PseId pid) throws CertStoreException {
    return trustStore.retrieveCertificates(pid);
  }

  // Insert a policy value
  protected void storePolicy(Policy policy) throws CertStoreException {
    policyStore.createPolicy(policy);
  }

  // Retrieve a policy value
  protected Policy loadPolicy(PolicyId id) throws CertStoreException {
    return policyStore.retrievePolicy(id);
  }

  // Update a policy value
  protected void updatePolicy(Policy policy) throws CertStoreException {
    policyStore.updatePolicy(policy);
  }

  // Remove a policy value
  protected void removePolicy(PolicyId id) throws CertStoreException {
    policyStore.deletePolicy(id);
  }
  
  protected Connection getConnection() {
      return connectionPool.getConnection();
  }
  
  protected Collection findAllCertificates() throws CertStoreException {
    // Delegates to retrieveUnreferencedCertificates, so the result is whatever that table method
    // selects; CertChainFilter.collectCertificates starts from this set.
    return certificateStore.retrieveUnreferencedCertificates();
  }
}
