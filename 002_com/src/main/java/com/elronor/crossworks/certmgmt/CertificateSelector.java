package com.elronor.crossworks.certmgmt;

import java.security.cert.Certificate;

/**
 * Picks certificates by criteria: true from matches() when all criteria hold.
 */
public interface CertificateSelector
{
  public boolean matches(Certificate certificate);
}
