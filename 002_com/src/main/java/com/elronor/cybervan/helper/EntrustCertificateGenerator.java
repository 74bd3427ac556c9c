/*
 * Generates a signing and an encryption certificate with their private keys, then passes them to a
 * callback. Callers give an entity name, key length and password, plus either self-signed settings
 * or a parent certificate, parent key and root certificate, and then start the thread. run() fills
 * a fresh keystore through the certificate manager and reads the certificates and keys back out.
 * It saves each private key through SecurityHelper under the name getIssuerSerialKey derives from
 * its certificate, and stores the certificates. The callback, if set, gets the signing certificate
 * at index 0 and the encryption certificate at index 1, or null when a caught exception ends the
 * run.
 */
package com.elronor.cybervan.helper;

import com.elronor.crossworks.pki.CertificateAuthorityException;
import com.elronor.crossworks.pki.EntrustCertificateManager;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.KeyStoreException;
import java.security.PrivateKey;

class EntrustCertificateGenerator extends Thread {
    private String entityName;
    private int keyLength;
    /**
     * In the self-signed branch commonName becomes the manager's reference number and orgName its
     * authorization code; the other branch never reads either.
     */
    private String commonName;
    private String orgName;
    /**
     * Passed to the manager's keystore setup, used to read both private keys back and passed to
     * every savePrivateKey2 call. It must be non-null, since toCharArray is called on it.
     */
    private String password = null;
    /**
     * Result handed to the callback: index 0 signing, index 1 encryption certificate, or null
     * after a caught failure.
     */
    private CrossworksCertificate[] certificates = null;
    private CertificatesCallback callback = null; 
    /**
     * Root certificate, parent certificate and parent key are read only when selfSigned is false.
     */
    private CrossworksCertificate rootCertificate;
    private CrossworksCertificate parentCertificate;
    private PrivateKey parentKey;
    private boolean selfSigned;

    
    public EntrustCertificateGenerator (String entityName, int keyLength, String commonName, String orgName, String password, CertificatesCallback callback, CrossworksCertificate parentCertificate, PrivateKey parentKey, CrossworksCertificate rootCertificate, boolean selfSigned) {
	SecurityHelper.logDebug ("[debugcerts] entered: GenerateEntrustCACertificate.GenerateEntrustCACertificate()");

	this.entityName = entityName;	
	this.keyLength = keyLength;
	this.commonName = commonName;
        this.orgName = orgName;
	this.password = password;
	this.callback = callback;
	this.parentCertificate = parentCertificate;
	this.parentKey = parentKey;
	this.rootCertificate = rootCertificate;
	this.selfSigned = selfSigned;
	    
    } 

    public void run() {
	SecurityHelper.logDebug ("[debugcerts] entered: GenerateEntrustCACertificate.run()");

	try {
		      // If the keystore can't be created, generation is skipped, the outer catch leaves
		      // certificates null and the callback still runs.
		      CycloneKeyStore ks = new CycloneKeyStore("keys/temp.db", "entrustkeys", "temp.db".toCharArray());
	
		EntrustCertificateManager ecm = new EntrustCertificateManager(this.entityName, this.keyLength);

	      //Now we generate our new certificates using this information.
	      try {

	       CrossworksCertificate[] genCerts = null;


		if (this.selfSigned)
		{

		  ecm.setReferenceNumber(this.commonName);
	          ecm.setAuthorizationCode(this.orgName);

		  //Now actually generate the keys/certs and put them in the keystore.
		  //This takes a little time
		  ecm.loadFromKeyStore(ks, password);


	          CrossworksCertificate cert = (CrossworksCertificate)ks.getSigningCertificate();
		  CrossworksCertificate[] chain = (CrossworksCertificate[])ks.getSigningCertificateChain();
 
                      String fileName     = SecurityHelper.getIssuerSerialKey(cert);
                      PrivateKey pkey          = ks.getSigningKey(password.toCharArray());

                      // Signing keys are saved with a trailing 1 and encryption keys with 2. Each
                      // saved key carries only its own certificate, not the chain.
                      SecurityHelper.savePrivateKey2(fileName, password, pkey, new CrossworksCertificate[] {cert}, 1);

                      // Every chain member is stored, but only self-issued ones are also added as
                      // trusted.
                      for(int i=0; i<chain.length; i++) {
                         SecurityHelper.storeCertificate(chain[i]);
                         if ( chain[i].isSelfIssued() )
                            SecurityHelper.addTrustedCertificate(chain[i]);
                      }

	
		  CrossworksCertificate eCert = (CrossworksCertificate)ks.getEncryptionCertificate();

                          fileName     = SecurityHelper.getIssuerSerialKey(eCert);
                          pkey          = ks.getEncryptionKey(password.toCharArray());

                          SecurityHelper.savePrivateKey2(fileName, password, pkey, new CrossworksCertificate[] {eCert}, 2);
                          SecurityHelper.storeCertificate(eCert);

		  genCerts = new CrossworksCertificate[2];
		  genCerts[0] = cert;
		  genCerts[1] = eCert;

		}
		else 
		{

		  genCerts = new CrossworksCertificate[2];

	          //Set the Root Cert
		  ecm.initFromCrossCertAndKey (this.rootCertificate, this.parentCertificate, this.parentKey, ks, this.password);


		  CrossworksCertificate eCert = (CrossworksCertificate)ks.getEncryptionCertificate();

                          String fileName     = SecurityHelper.getIssuerSerialKey(eCert);
                          PrivateKey pkey          = ks.getEncryptionKey(password.toCharArray());

                          SecurityHelper.savePrivateKey2(fileName, password, pkey, new CrossworksCertificate[] {eCert}, 2);
                          SecurityHelper.storeCertificate(eCert);

		  genCerts[1] = eCert;


		  //Now set the signing cert
		  ecm.initFromCertAndKey(this.parentCertificate, this.parentKey, ks, this.password);

		  CrossworksCertificate cert = (CrossworksCertificate)ks.getSigningCertificate();
		  CrossworksCertificate[] chain = (CrossworksCertificate[])ks.getSigningCertificateChain();
 

		  // The signing certificate fills slot 0 even though this branch produces it second.
		  genCerts[0] = cert;

                      fileName     = SecurityHelper.getIssuerSerialKey(cert);
                      pkey          = ks.getSigningKey(password.toCharArray());

                      SecurityHelper.savePrivateKey2(fileName, password, pkey, new CrossworksCertificate[] {cert}, 1);
                      for(int i=0; i<chain.length; i++) {
                         SecurityHelper.storeCertificate(chain[i]);
                         if ( chain[i].isSelfIssued() )
                            SecurityHelper.addTrustedCertificate(chain[i]);
                       }




		}

		// Assigned only after every save and store has succeeded, so a failure part way through
		// leaves certificates null.
		certificates = genCerts;
	      }
	      catch (CertificateAuthorityException ex) {
		this.certificates = null;
	        ex.printStackTrace();
		System.out.println("CertificateAuthorityException: " +  ex.getMessage());
	      }
	      catch (Exception ex) {
		// Any other exception from generation or saving is handled the same way: the trace is
		// printed and the result cleared.
		this.certificates = null;
	        ex.printStackTrace();
		System.out.println("Exception: " +  ex.getMessage());
	      }


	} catch (KeyStoreException ex) {
                this.certificates = null;
                ex.printStackTrace();
                System.out.println("KeyStoreException: " +  ex.getMessage());
	}

	    
	// Called on whichever thread executes run(), which is this generator's own thread after
	// start().
	if ( this.callback != null ) {
	    this.callback.certificatesGenerated(this.certificates);
	}

    }

}
