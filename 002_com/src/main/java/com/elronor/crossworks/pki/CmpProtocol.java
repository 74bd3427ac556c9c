/*
 * Client operations of a CMP session: general info, initial registration and certificate update,
 * each returning what the authority sent back.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.PrivateKey;
import java.util.Collection;

/**
 * The client side of the CMP protocol 
 * 
 *
 */
public interface CmpProtocol {
  Collection requestGeneralInfo() throws CertificateAuthorityException;
  Collection requestInitialization() throws CertificateAuthorityException;
  /**
   * Both certificates and the key are supplied per call rather than taken from earlier
   * configuration.
   */
  SigningIdentity updateCertificate(CrossworksCertificate toUpdate,CrossworksCertificate verificationCert,PrivateKey key) throws CertificateAuthorityException;
  void reset();

}
