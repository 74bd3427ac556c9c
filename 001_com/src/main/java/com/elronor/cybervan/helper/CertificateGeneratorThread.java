package com.elronor.cybervan.helper;

import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.certmgmt.CertStorable;
import com.elronor.crossworks.pki.CertificationAuthority;
import com.elronor.crossworks.pki.CertificateAuthorityException;
import com.elronor.crossworks.pki.CertificationAuthorityFactory;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Asynchronously creates new certificates signed by the current certificate authority.
 */
class CertificateGeneratorThread extends Thread {

	private CrossworksCertificate[]			certificates		= null;
	private String 						alias				= null;
	private CertStorable			certRequest			= null;
	private String 						storePath 			= null;
	private CertificatesCallback 		callback			= null;
	
	public CertificateGeneratorThread(String alias, CertStorable req, String path, CertificatesCallback cb) {
		SecurityHelper.logDebug("[debugcerts] entered: CertificateGeneratorThread.CertificateGeneratorThread()");

		this.alias 			= alias;
		this.certRequest 	= req;
		this.storePath 		= path;
		this.callback 		= cb;
	}
	
	public void run() {
		SecurityHelper.logDebug("[debugcerts] entered: CertificateGenerator.run()");
		
		try {
			CertificationAuthority ca = CertificationAuthorityFactory.createInitializedAuthority(alias, certRequest);
			Collection collection = ca.getCertificates();
	
			if (collection.size() < 1) {
				throw new CertificateAuthorityException("No certificate was created");
			}
	
			// At this point, we want to transfer the ca generated (KeyCertPair) to the keyStore
			certificates = new CrossworksCertificate[collection.size()];
			
			CrossworksCertificate cert;
			CrossworksCertificate[] chainCerts;
			Certificate[] certChain;
			List certChainList;
			String storeAlias = null;
			Iterator iter;
			int i = 0;
			int usage = 0;
	
			for (Iterator i1 = collection.iterator(); i1.hasNext();) {
				SigningIdentity kcp = (SigningIdentity)i1.next();
	
				cert = (CrossworksCertificate)kcp.getCertificate();
				certificates[i++] = cert;
				if (kcp.getChainInfo().isEncryption()) {
					usage = 2;
				} else if (kcp.getChainInfo().isVerification()) {
					usage = 1;
				} else if (kcp.getChainInfo().isAny()) {
					usage = 3;
				}
				
				storeAlias = SecurityHelper.getIssuerSerialKey(cert);        
				certChainList = kcp.getCertificateList();
				certChain = new Certificate[certChainList.size()];
				int chainPos = 0;
				for (iter = certChainList.iterator();iter.hasNext();) {
					certChain[chainPos++] = (CrossworksCertificate)iter.next();
				}
				
				SecurityHelper.savePrivateKey2(storeAlias, storePath, kcp.getPrivateKey(), certChain, usage);
	
				// Store all of the certificates in the chain; self-signed ones are also added as trusted.
				chainCerts = (CrossworksCertificate[])certChainList.toArray(new CrossworksCertificate[0]);
				for (int j=0; j<chainCerts.length; j++) {
					CrossworksCertificate chainCert = chainCerts[j];
					SecurityHelper.storeCertificate(chainCert);
					
					if (chainCert.isSelfIssued()) {
						SecurityHelper.addTrustedCertificate(chainCert);
					}
				}
				
				SecurityHelper.logDebug("[debugcerts] info: CertificateGeneratorThread.CertificateGeneratorThread()");
				SecurityHelper.logDebug("[debugcerts] info: name: "+storeAlias);
				SecurityHelper.logDebug("[debugcerts] info: cert: \n"+cert+"\n");
			}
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
} // end CertificateGeneratorThread
