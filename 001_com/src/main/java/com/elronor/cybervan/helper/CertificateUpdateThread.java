package com.elronor.cybervan.helper;

import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.certmgmt.CertStorable;
import com.elronor.crossworks.pki.CertificationAuthority;
import com.elronor.crossworks.pki.CertificateAuthorityException;
import com.elronor.crossworks.pki.CertificationAuthorityFactory;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.List;

/**
 * Asynchronously updates certificates by signing them with an existing certificate.
 * When this thread completes, the new certificate signed with the existing cert is made available.
 */
class CertificateUpdateThread extends Thread {

	private CrossworksCertificate[] 			certificates		= null;
	private String 						alias				= null;
	private CertStorable			certRequest			= null;
	private String 						storePath 			= null;
	private CertificatesCallback 		callback			= null;
	private CrossworksCertificate 			newCert				= null;
	private CrossworksCertificate 			signingCert			= null;
	private PrivateKey 	signingKey			= null;
	
	public CertificateUpdateThread(String alias, CertStorable req, String path, CertificatesCallback cb, CrossworksCertificate sC, PrivateKey sK, CrossworksCertificate nC) {
		SecurityHelper.logDebug("[debugcerts] entered: CertificateUpdateThread.CertificateUpdateThread()");

		this.alias 			= alias;
		this.certRequest 	= req;
		this.storePath 		= path;
		this.callback 		= cb;
		this.signingCert	= sC;
		this.signingKey		= sK;
		this.newCert		= nC;
	}
	
	public void run() {
		SecurityHelper.logDebug("[debugcerts] entered: CertificateUpdateThread.run()");
		
		try {
			certificates = new CrossworksCertificate[2];

			CertificationAuthority ca = CertificationAuthorityFactory.createInitializedAuthority(alias, certRequest);
			CrossworksCertificate theUpdatedCert = signCertificate(ca, signingCert, 1, signingCert, signingKey);
			certificates[0] = theUpdatedCert;

			// Use the old certificate and old key to sign the new certificate
			theUpdatedCert = signCertificate(ca, newCert, 2, signingCert, signingKey);			
			certificates[1] = theUpdatedCert;
				
			SecurityHelper.logDebug("[debugcerts] info: CertificateUpdateThread.CertificateUpdateThread()");
			SecurityHelper.logDebug("[debugcerts] info: cert: \n"+theUpdatedCert+"\n");
		} catch (CertificateAuthorityException caEx) {
			certificates = null;
			caEx.printStackTrace();
			System.out.println("CertificateAuthorityException: " + caEx.getMessage());
		} catch (KeyStoreException keyEx) {
			certificates = null;
			keyEx.printStackTrace();
			System.out.println("KeyStoreException: " + keyEx.getMessage());
		} catch (Exception ex) {
			certificates = null;
			ex.printStackTrace();
			System.out.println("Exception: " + ex.getMessage());
		}
		if (callback != null) {
			callback.certificatesGenerated(certificates);
		}
	}

	private CrossworksCertificate signCertificate(CertificationAuthority ca, CrossworksCertificate toCert, int usage, CrossworksCertificate signingCert, PrivateKey signingKey) throws CertificateAuthorityException, Exception {
		// Take each item in the keypair that comes back from the system and enter it into the
		// keystore
		SigningIdentity kcp = ca.requestCertificate(toCert, signingCert, signingKey);
		CrossworksCertificate theUpdatedCert = (CrossworksCertificate)kcp.getCertificate();		

		String storeAlias = SecurityHelper.getIssuerSerialKey(theUpdatedCert);        
		Certificate[] certChain = new Certificate[1];
		certChain[0] = theUpdatedCert;
		SecurityHelper.savePrivateKey2(storeAlias, storePath, kcp.getPrivateKey(), certChain, usage);

		List certChainList = kcp.getCertificateList();
		CrossworksCertificate[] chainCerts = (CrossworksCertificate[])certChainList.toArray(new CrossworksCertificate[0]);

		CrossworksCertificate cert;
		for (int j=0; j<chainCerts.length; j++) {
			cert = chainCerts[j];
			SecurityHelper.storeCertificate(cert);
			if (cert.isSelfIssued()) {
				SecurityHelper.addTrustedCertificate(cert);
			}
		}
		return theUpdatedCert;
	}

} // end CertificateUpdateThread
