package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.message.RecordOutputStream;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.crossworks.x509.X509Crl;

/**
 * See {@link com.elronor.packager.mime.pkcs7.Pkcs7MimeContent}.
 *
 * PKCS #7 MIME content that carries certificates and certificate revocation lists.
 */

public abstract class Pkcs7MimeCertificates extends Pkcs7MimeContent {
  /**
   * See {@link com.elronor.packager.mime.pkcs7.Pkcs7MimeContent#Pkcs7MimeContent(RecordInputStream)}.
   */
  public Pkcs7MimeCertificates(RecordOutputStream message) {
    // Only a RecordOutputStream is accepted, which is what lets getCertificateMessage cast the
    // stored message back.
    super(message);
  }

  /**
   * Adds a certificate to the set of certificates in this object.
   *
   * @param certificate Certificate.
   */
  public void addCertificate(CyberCertificate certificate) {
    // Certificates and CRLs are kept in the underlying message, not in this object, so writeTo
    // writes them out with it.
    getCertificateMessage().addCertificate(certificate);
  }

  /**
   * Adds a certificate revocation list to the set of certificate
   * revocation lists in this object.
   *
   * @param certificateRevocationList CRL.
   */
  public void addCrl(X509Crl certificateRevocationList) {
    getCertificateMessage().addCrl(certificateRevocationList);
  }

  /**
   * Gets the certificates in this object.
   *
   * @return Certificates.
   */
  public CyberCertificate[] getCertificates() {
    return getCertificateMessage().getCertificates();
  }

  /**
   * Gets the certificate revocation lists in this object.
   *
   * @return CRLs.
   */
  public X509Crl[] getCrls() {
    return getCertificateMessage().getCrls();
  }

  /**
   * Sets the certificates in this object.
   *
   * @param certificates New set of certificates.
   */
  public void setCertificates(CyberCertificate[] certificates) {
    getCertificateMessage().setCertificates(certificates);
  }

  /**
   * Sets the certificate revocation lists in this object.
   *
   * @param certificateRevocationList Set of CRLs.
   */
  public void setCrls(X509Crl[] certificateRevocationList) {
    getCertificateMessage().setCrls(certificateRevocationList);
  }

  /**
   * Gets the message in strongly type form.
   *
   * @return Message in the form of a RecordOutputStream.
   */
  protected RecordOutputStream getCertificateMessage() {
    // The cast holds while message is still a RecordOutputStream; putting another kind of message
    // in the protected field makes it throw ClassCastException.
    return (RecordOutputStream) getMessage();
  }
}
