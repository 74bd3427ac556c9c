/*
 * Receives the certificate array when a generation run ends.
 */
package com.elronor.cybervan.helper;

import com.elronor.crossworks.x509.CrossworksCertificate;

public interface CertificatesCallback {
  public void certificatesGenerated(CrossworksCertificate[] certs);

}
