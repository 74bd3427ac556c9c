package com.elronor.crossworks.pki;

import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.certmgmt.CertStorable;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.PrivateKey;
import java.util.Collection;

/**
 * A Certification Authority is responsible for managing certificate requests
 * and certificate issuance through various certificate requests and responses
 * over specific protocols.
 *
 */
public interface CertificationAuthority {
	
	
	/**
	 * Initialize the CA with the particlar set of credentials.
	 */
	void initialize(CertStorable store) throws CertificateAuthorityException;
	
	/**
	 * Get the CA certificates.
	 */
	Collection getCertificates( ) throws CertificateAuthorityException;
	
	/**
	 * Get the CA certificate and private key pair.
	 */
	SigningIdentity getCertificatePair( ) throws CertificateAuthorityException;
	
	
	/**
	 * Request a certificate using the given signing and encryption
	 * certificates and the signing key.
	 */
	SigningIdentity requestCertificate(CrossworksCertificate signCert, 
						CrossworksCertificate encCert, 
						PrivateKey signKey)	throws CertificateAuthorityException;
						
	/**
	 * Return the protocol to it's initial state.
	 */
	void reset();

	void loadFromKeyStore(CycloneKeyStore ks, String alias)
		throws CertificateAuthorityException;

	void initFromCertAndKey(CrossworksCertificate cert,
		PrivateKey privKey, CycloneKeyStore ks, String alias)
		throws CertificateAuthorityException;

	void initFromCrossCertAndKey(CrossworksCertificate cert,
	CrossworksCertificate crosscert, PrivateKey privKey, CycloneKeyStore ks,
	String alias) throws CertificateAuthorityException;

}
