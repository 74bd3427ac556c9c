package com.elronor.transport;

import talletix.Certificate;
import talletix.ListenerDocument;
import talletix.SSL.CertificateChain;

class SSLUtil
{
  // Accepts the chain when the first certificate's subject name equals the expected host.
  public static boolean validCertificate(CertificateChain cChain, String host)
  {
    boolean validHostname = false;

    Certificate cert = null;
    if ((cChain != null) && (
      (cert = (Certificate)cChain.certificates.elementAt(0)) != null))
    {
      cert.getSubject().getCommonName();
      String cn = cert.getSubject().getCommonName();
      if ((cn != null) && (cn.equalsIgnoreCase(host)))
        validHostname = true;
    }
    return validHostname;
  }
}
