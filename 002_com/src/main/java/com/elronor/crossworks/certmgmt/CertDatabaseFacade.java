package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.certpath.DatabaseException;

import java.sql.Connection;
import java.util.Collection;

/**
 * This class is a facade over the multiple tables involved
 * in persisting certificate management objects. A single
 * lazily created instance is shared.
 */
class CertDatabaseFacade {

  /**
   * The one shared facade; it stays null until the first getInstance call creates it.
   */
  protected static CertDatabaseFacade instance;

  /**
   * These initializers run once, when the shared facade is built, so each table instance is
   * fetched then and kept for the facade's lifetime.
   */
  private CrossworksContext connectionPool
      = CrossworksContext.getInstance();
  private PSEsTable pseStore
      = PSEsTable.getInstance();
  private PolicyTable policyStore
      = PolicyTable.getInstance();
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
   * Creates the facade on the first call and returns that same stored instance on every later
   * call.
   */
  protected static CertDatabaseFacade getInstance() {
      if(instance == null)  {
          instance = new CertDatabaseFacade();
      }
      return instance;
  }

  // Certificate

  protected void storeCertificate(ManagedX509Certificate cert) throws DatabaseException {
    certificateStore.createCertificate(cert);
  }

  protected void removeCertificate(CertificateId id) throws DatabaseException {
    certificateStore.deleteCertificate(id);
  }

  protected ManagedX509Certificate loadCertificate(CertificateId id)
      throws DatabaseException {
    return certificateStore.retrieveCertificate(id);
  }

  protected Collection findCertificates(ManagedX509CertSelector selector)
      throws DatabaseException {
    return certificateStore.retrieveCertificates(selector);
  }

  protected void updateCertificate(ManagedX509Certificate cert)
      throws DatabaseException {
    certificateStore.updateCertificate(cert);
  }

  // Link

  protected void storeLink(ManagedX509CRL CRL) throws DatabaseException {
    // The "link" methods all go to the CRL table: links are stored, removed and found as CRLs.
    linkStore.createCRL(CRL);

  }

  protected void removeLink(LocalId id) throws DatabaseException {
    linkStore.deleteCRL(id);
  }

  protected Collection findLinks(ManagedCrlSelector selector)
      throws DatabaseException {
    return linkStore.retrieveCRLs(selector);
  }


  // Insert a new PSE
  protected void storePse(PersonalSecurityEnvironment pse)
      throws DatabaseException {
    pseStore.createPSE(pse);
  }

  // Remove a PSE
  protected void removePse(PseId id) throws DatabaseException {
    pseStore.deletePSE(id);
  }

  // Finds
  protected Collection findPses(PseSelector selector)
      throws DatabaseException {
    return pseStore.retrievePSEs(selector);
  }

  // Update a PSE
  protected void updatePse(PersonalSecurityEnvironment pse)
      throws DatabaseException {
    pseStore.updatePSE(pse);
  }

  // Insert a personal certificate
  protected void storePersonalCertificate(PersonalCertificate certificate)
      throws DatabaseException {
    // Personal and trusted certificates are addressed by the pair of certificate id and PSE id,
    // not by the certificate id alone.
    personalCertStore.createCertificate(certificate);
  }

  // Delete a personal certificate
  protected void removePersonalCertificate(CertificateId cid, PseId pid)
      throws DatabaseException {
    personalCertStore.deleteCertificate(cid, pid);
  }

  // Retrieve a personal certificate
  protected PersonalCertificate loadPersonalCertificate(CertificateId cid, PseId pid)
      throws DatabaseException {
    return personalCertStore.retrieveCertificate(cid, pid);
  }

  // Find personal certificates
  protected Collection findPersonalCertificates(PseId pid) throws DatabaseException {
    return personalCertStore.retrieveCertificates(pid);
  }

  // Insert a trusted certificate
  protected void storeTrustedCertificate(CertificateId cid, PseId pid)
      throws DatabaseException {
    trustStore.createCertificate(cid, pid);

  }

  protected void removeTrustedCertificate(CertificateId cid, PseId pid)
      throws DatabaseException {
    trustStore.deleteCertificate(cid, pid);
  }

  protected Collection findTrustedCertificates(PseId pid) throws DatabaseException {
    return trustStore.retrieveCertificates(pid);
  }

  // Insert a policy value
  protected void storePolicy(Policy policy) throws DatabaseException {
    policyStore.createPolicy(policy);
  }

  // Retrieve a policy value
  protected Policy loadPolicy(PolicyId id) throws DatabaseException {
    return policyStore.retrievePolicy(id);
  }

  // Update a policy value
  protected void updatePolicy(Policy policy) throws DatabaseException {
    policyStore.updatePolicy(policy);
  }

  // Remove a policy value
  protected void removePolicy(PolicyId id) throws DatabaseException {
    policyStore.deletePolicy(id);
  }
  
  protected Connection getConnection() {
      // Hands out whatever connection the shared context supplies; the facade keeps no reference
      // to it.
      return connectionPool.getConnection();
  }
  
  protected Collection findAllCertificates() throws DatabaseException {
    // Delegates to the certificate table's unreferenced-certificate query. CertChainFilter uses
    // this as the starting set it filters.
    return certificateStore.retrieveUnreferencedCertificates();
  }
}
