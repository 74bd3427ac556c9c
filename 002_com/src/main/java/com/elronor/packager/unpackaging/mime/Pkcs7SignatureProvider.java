/*
 * Defines the signature check that the PKCS#7 unpackager relies on: it sets the key store, calls
 * verify with a certificate store, rejects an untrusted result, then keeps the provider as the
 * message digest source.
 */
package com.elronor.packager.unpackaging.mime;

import com.elronor.crossworks.CertStoreHandler;
import com.elronor.crossworks.TrustedCertificate;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.packager.digester.MessageDigestProvider;

import java.security.GeneralSecurityException;

public interface Pkcs7SignatureProvider extends MessageDigestProvider
{
	/**
	 * For verification the unpackager passes null for both alias and password, so only the key
	 * store is supplied.
	 */
	void setKeyStore(CycloneKeyStore keyStore, String keyAlias, String keyPassword)
		throws Exception;

	TrustedCertificate verify(CertStore certificateStore)
		throws GeneralSecurityException;

	TrustedCertificate verify(CertStore certificateStore, CertStoreHandler certificateStoreHandler)
		throws GeneralSecurityException;
}
