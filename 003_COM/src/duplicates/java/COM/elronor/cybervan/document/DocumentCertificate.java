/*
 * Certificate type for documents that extends an organization certificate, passing the alias and
 * X.509 certificate to the superclass constructors and keeping its own alias field.
 */
package com.elronor.cybervan.document;

import com.elronor.crossworks.x509.X509Cert;

import java.security.cert.CertificateEncodingException;

public class DocumentCertificate
    extends com.elronor.idk.profile.cop.OrganizationCertificate {
  /**
   * Held by this class alone; it starts null and changes only through setAlias.
   */
  private String alias = null;
  public DocumentCertificate() {}
  public DocumentCertificate(String alias, X509Cert x509cert)
      throws CertificateEncodingException {
    super(alias, x509cert);
  }
  public DocumentCertificate(X509Cert x509cert)
      throws CertificateEncodingException {
    super(x509cert);
  }
  public String getAlias() {
    return alias;
  }
  public void setAlias(String alias) {
    this.alias = alias;
  }
}
