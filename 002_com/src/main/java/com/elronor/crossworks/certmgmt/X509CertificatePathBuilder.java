package com.elronor.crossworks.certmgmt;

import java.security.cert.CertStoreException;
import com.elronor.crossworks.util.DebugLog;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.X509CertificatePath;

import java.security.SignatureException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Builds X.509 certificate paths which end in self-issued certificates
 * (typically root CA's).
 *      
 */
public class X509CertificatePathBuilder {
  
  /**
   * Only the public constructor assigns this. A subclass using the protected constructor must set
   * it before buildPath or findIssuer call getCertificateStore.
   */
  protected CertificateStore certificateStore;

  // Use logging facility for certificate path construction...
  protected static final DebugLog log = DebugLog.getLogger("pathbuilder");

  /**
   * Construct builder to retrieve certificates from a given CertificateStore.
   * @param certificateStore A store to find certificates in.
   */
  public X509CertificatePathBuilder(CertificateStore certificateStore) {
    this();
    // A null store is rejected here rather than failing later inside buildPath.
    if (certificateStore == null) {
      throw new IllegalArgumentException("X509CertificatePathBuilder(null) is not allowed");
    }
    this.certificateStore = certificateStore;
  }
  
  /**
   * Protected constructor to prevent construction without CertificateStore.
   */
  protected X509CertificatePathBuilder() { }

  /**
   * Returns the certificate store assigned to this builder.
   * @return Certificate store assigned to this builder.
   */
  protected CertificateStore getCertificateStore() {
    return certificateStore;
  }

  /**
   * Returns the X.509 certificate path which starts
   * with the given certificate and ends with a self-issued
   * (typically a root CA).
   * 
   * The method will throw a CertStoreException if there are problems
   * retrieving certificates from the store. If an issuer cannot be
   * found during the path-building process, it will throw a
   * PseOperationException; an incompatible type of certificate
   * causes an IllegalArgumentException.
   * 
   * @param startingCert Certificate which begins the certificate path.
   * @return Certificate path beginning with the given certificate.	
   */
  public X509CertificatePath buildPath(Certificate startingCert)
    throws CertStoreException, PseException
  {				
    if (log != null) {
      log.log("Using " + getCertificateStore().getClass().getName() + ", building path for:\n" + startingCert);
    }
    // Cache for error reporting...
    CrossworksCertificate initialCert = toX509Certificate(startingCert);

    CrossworksCertificate curCert = initialCert;
    X509CertificatePath certPath = new X509CertificatePath();
    // The path begins with the starting certificate itself, and each issuer found is appended
    // after it. A self-issued starting certificate yields a one-certificate path.
    certPath.addCertificate(curCert);
    List pathCerts = new ArrayList();
    pathCerts.add(curCert);
    
    // Add all certificates, terminating at self issued...
    while (!curCert.isSelfIssued()) {

      // Find that certificate issuing the one just processed...
      CrossworksCertificate issuerCert = findIssuer(curCert);

      // The certificate store must have a cert to continue the chain.
      // Without this cert, the path building cannot continue.
      if (issuerCert == null) {
        // findIssuer returns null both when no candidate exists and when no candidate verifies.
        // Both cases end path building here.
        throw new PseOperationException("Unable to retrieve path for:\n" + initialCert + 
                "because unable to find issuer for:\n" + curCert);
      }
      
      // An issuer already in the path means the chain loops back on itself.
      if (pathCerts.contains(issuerCert)) {
        throw new PseOperationException("Unable to retrieve path for:\n" + initialCert + 
                "because the issuer chain repeats at:\n" + issuerCert);
      }
      pathCerts.add(issuerCert);

      // Store the certificate in the path...
      certPath.addCertificate(issuerCert);
      curCert = issuerCert;
    }
    if (log != null) {
      log.log("Found " + certPath.getCertificateCount() + " certificates in path for:\n" + startingCert);
    }
    return certPath;
  }

  /**
   * Converts a generic Certificate to a CrossworksCertificate.
   * 
   * @param cert Generic certificate to be converted.
   * @return Certificate converted to  X.509 Certificate.
   * @exception PseException - Passed through if errors are encountered.
   */
  public CrossworksCertificate toX509Certificate(Certificate cert) throws PseException {
    // The managed type is tested first so that its wrapped certificate is returned. A null
    // argument fails both instanceof tests and then throws NullPointerException from getClass().
    if (cert instanceof ManagedX509Certificate) {
      return ((ManagedX509Certificate)cert).getCertificate();
    }
    else if (cert instanceof CrossworksCertificate) {
      return (CrossworksCertificate)cert;
    }
    // Unsupported type of certificate...
    throw new IllegalArgumentException(
      "X509CertificatePathBuilder requires am CrossworksCertificate or a ManagedX509Certificate, " +
      "was given a " + cert.getClass().getName());
  }

  /**
   * Creates the selector object used to query the certificate store. Subclasses
   * may override this to create other types of selectors. This method
   * should otherwise always return non-null, although with no selection criteria.
   * 
   */
  protected X509CertSelector createSelector() {
    // The store type is compared without regard to case. Only JDBC stores get the managed
    // selector, because ManagedX509CertSelector.matches rejects any certificate that is not
    // managed.
    return "JDBC".equalsIgnoreCase(getCertificateStore().getStoreType()) ?
      new ManagedX509CertSelector() : new X509CertSelector();
  }

  /**
   * Returns an <Code>CrossworksCertificate</Code> object representing the
   * issuer of the given certificate.
   * 
   * @param subectCert Subject, issuer of which is to be found.
   * @return X.509 certificate which issued the subject certificate.
   */
  protected CrossworksCertificate findIssuer(CrossworksCertificate subectCert) throws CertStoreException, PseException {
    X509CertSelector selector = createSelector();
    // Candidates are chosen by name alone: their subject must equal this certificate's issuer. The
    // signature check below picks the real issuer among them.
    selector.setSubject(subectCert.getIssuer());

    if (log != null) {
      log.log("Finding issuer for:\n" + subectCert + "using: " + selector);
    }    
    // Retrieve ALL matching certificates... check for valid issuer below...
    Collection certificates = getCertificateStore().getCertificates(selector);

    if (log != null) {
      log.log("Found " + certificates.size() + " possible issuers for:\n" + subectCert);
    }
    if (certificates.size() == 0) {
      // Possible issuer not found... not a problem, return null
      return null;
    }
    // The first candidate whose public key verifies the signature wins. When several could verify,
    // the store's iteration order decides which one is returned.
    for (Iterator i = certificates.iterator(); i.hasNext();) {
      CrossworksCertificate certificate = toX509Certificate((Certificate)i.next());
      try {
        // Validate certificate by doing trial verification...
        subectCert.verify(certificate.getPublicKey());
        // Verification did not fail, so trusted to the degree
        // of the certificate store (no checks are done on the cert).
        if (log != null) {
          log.log("Found real issuer:\n" + certificate + "for:\n" + subectCert);
        }
        return certificate;
      }
      catch (SignatureException se) {
        // If verification threw an exception, certificate is not
        // the real issuer. Continue looking at collection of certs.
        if (log != null) {
          log.log("Found non-issuer:\n" + certificate + "for:\n" + subectCert);
        }
      }
    }
    if (log != null) {
      log.log("No issuer found for:\n" + subectCert);
    }
    // All candidates failed... return null.
    return null;
  }
}
