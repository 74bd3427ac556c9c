/*
 * Predicate callback that decides, per certificate, whether it passes a test.
 */
package com.elronor.crossworks.certmgmt;

import java.security.cert.Certificate;

public interface CertificateTester
{
  public abstract boolean test(Certificate cert);
}
