/*
 * Validates X.509 certificate chains. isTrusted builds a path for one certificate from the
 * configured CertStore, then isChainTrusted orders the path and runs the signature, validity,
 * extension and revocation checks on each position from index 0 upward. Each check receives the
 * whole path plus the current index, and assumes certPath[count+1] issued certPath[count]. Trust
 * anchors come from the certificates array and the optional keystore. The CertStore must be set
 * before isTrusted builds a path or before revocation checking loads CRLs, and isChainTrusted
 * rethrows or wraps every exception as a CertificatePathException.
 */
package com.elronor.crossworks.x509;

import com.elronor.crossworks.CertStoreHandler;
import com.elronor.crossworks.CertificateBuildException;
import com.elronor.crossworks.CertificateChainException;
import com.elronor.crossworks.CertificateNameException;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.CertificatePolicyException;
import com.elronor.crossworks.CertificateRevocationException;
import com.elronor.crossworks.CertificateValidationException;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.util.DebugLog;
import com.elronor.crossworks.x509.extensions.BasicConstraints;
import com.elronor.crossworks.x509.extensions.Extension;
import com.elronor.crossworks.x509.extensions.Extensions;
import com.elronor.crossworks.x509.extensions.KeyUsage;

import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class CertificatePathValidator implements CertStoreHandler {
    //collection of certificates this CertStoreHandler trusts
    protected CrossworksCertificate[] certificates;

	// store to build certificate chains and load revocation lists  
    protected CertStore certStore;

	// keystore consulted for trusted certificates
    protected CycloneKeyStore keyStore;



	//flag set to indicate if this store should check Certificate Revocation Lists
	protected boolean revocationChecking = true;
	
    protected int validationDepth;
    
    /**
     * Every use is guarded by a null check, so logging is skipped if getLogger returns null.
     */
    protected static final DebugLog log =
    	DebugLog.getLogger("pathvalidator");

	/**
	 * Starts with an empty anchor array so isTrustAnchor can loop over it before setCertificates
	 * is called.
	 */
	public CertificatePathValidator() {
        certificates = new CrossworksCertificate[0];
        validationDepth = 0;
    }

    /**
     * Copies the anchors into a CrossworksCertificate array, so later changes to the caller's
     * array do not affect them; System.arraycopy throws ArrayStoreException if any element is
     * another Certificate type.
     */
    public void setCertificates(Certificate[] acertificate) {
        certificates = new CrossworksCertificate[acertificate.length];
        System.arraycopy(acertificate, 0, certificates, 0, acertificate.length);
    }    
    
	public void setKeyStore(CycloneKeyStore keyStore) {

		this.keyStore = keyStore;
	}  
	
	public void setCertStore(CertStore certStore) {
		this.certStore = certStore;
	}

	public CertStore getCertStore() throws CertStoreException {
		return this.certStore;
	}

    /**
     * Check if the certificate passed is one of the trusted anchors
     */
    public boolean isTrustAnchor(CrossworksCertificate crosswordscertificate) {
        try {
            // Configured anchors are matched first by equals(); the keystore alias lookup runs
            // only if none matches and a keystore is set.
            for(int i = 0; i < certificates.length; i++) {
                if(certificates[i].equals(crosswordscertificate))
                    return true;
            }

            if(keyStore != null &&
               keyStore.getCertificateAlias(crosswordscertificate) != null)
                return true;
        } catch(KeyStoreException keystoreexception) {
            // A keystore failure is printed and treated as not a trust anchor, so this method
            // never throws for it.
            keystoreexception.printStackTrace(System.err);
        }
        return false;
    }

	public boolean isTrusted(Certificate certificate) 
		throws CertificatePathException {

        try {
			CrossworksCertificate crosswordscertificate = 
				(CrossworksCertificate)certificate;
			CrossworksCertificate acertificate[] = 
				new CrossworksCertificate[1];

            // A self-issued certificate is validated as a one-element chain, with no path
            // building.
            if (crosswordscertificate.isSelfIssued())
                acertificate[0] = crosswordscertificate; 
            else
            {
                // Path building needs a store; without one an IllegalArgumentException is thrown,
                // which the CertStoreException handler below does not catch.
                if (getCertStore() == null)
                {
                    throw new IllegalArgumentException(
                        "No certificate store to retreive chain for certificate.");
                }

                Vector vpath =
                    getCertStore().buildPath(crosswordscertificate);

                // If the store finds no issuers, the certificate is validated alone, so
                // isChainTrusted's final self-issued check applies to it directly.
                if (vpath.size() == 0)
                    acertificate[0] = crosswordscertificate;
                else
                {
                    // The target goes in front of the issuers returned by buildPath so the chain
                    // starts at the certificate being checked.
                    vpath.insertElementAt(crosswordscertificate, 0 );
                    acertificate = new CrossworksCertificate[vpath.size()];
                    vpath.copyInto(acertificate);
                }

            }

            return isChainTrusted(acertificate);
        } catch(CertStoreException certstoreexception) {
            throw new CertificatePathException(
				"Unable to build certificate path: " +
				ByteUtil.stackTraceToString(certstoreexception));
        }
    }
    
	/**
	 * This method performs the work of ensuring the certificate path is
	 * valid.  Perform all validation necessary to verify the status of the
	 * certificate
	 */
	public boolean isChainTrusted(Certificate[] acertificate) 
		throws CertificatePathException{
		int i = 0;
		boolean foundTrustAnchor = false;
		// X509CertificatePath reorders the input; this local array shadows the anchor field of the
		// same name, which isTrustAnchor still reads.
		List certList = new X509CertificatePath(Arrays.asList(acertificate)).getOrderedCertificates();
		CrossworksCertificate certificates[] = (CrossworksCertificate[]) certList.toArray(
			new CrossworksCertificate[certList.size()]);
		
		try {
			if (log!=null) {
				log.log("certificate chain length: " + certificates.length);
				for (int i2=0; i2 < certificates.length; i2++)
					log.log("certificate chain[" + i2 + "]: " +
						certificates[i2].getSubject());
			}		
		
			// Each position gets the same checks in this order; the first failure ends validation,
			// and i keeps the failing index for the wrapped exception below.
			for (i=0; i < certificates.length; i++) {
				if (log != null)
					log.log("DEBUG: validating certificate:\n" + certificates[i]);
				
				checkSignature(certificates, i);

                checkValidityPeriod(certificates, i);

                checkExtensions(certificates, i);

                checkExtensionsPresent(certificates, i);
                
				checkRevocation(certificates, i);

                // remember whether any certificate of the path is a trust anchor
                foundTrustAnchor = foundTrustAnchor || isTrustAnchor(certificates[i]);

			}
			
			// final certificate should be self-issued
			if (!(certificates[--i].isSelfIssued()))
				throw new CertificateValidationException(
					"Certificate path abrubtly stops at:\n" + 
						certificates[i], i);

			// the path is trusted only if it contains a trust anchor
			return foundTrustAnchor;

		} catch (CertificatePathException e){
			throw e;
		} catch (Exception e){
			// Any other exception is wrapped with its stack trace and the current i, including the
			// ArrayIndexOutOfBoundsException from certificates[--i] on an empty chain, where i
			// becomes -1.
			throw new CertificatePathException
				("Certificate path validation error: " +
				 ByteUtil.stackTraceToString(e), i);
		}		
	}


	/**
	 * The subject of certPath[count] must equal the issuer name of certPath[count-1], whose
	 * signature is then verified with this certificate's key; a self-issued certificate also has
	 * its own signature verified with its own key.
	 */
	protected void checkSignature
		(CrossworksCertificate[] certPath, int count) 
		throws CertificatePathException {

        CrossworksCertificate issuerCert = 
			certPath[count];
        CrossworksCertificate issuedCert = null;
        try {
            if(count > 0) {
                issuedCert = certPath[count - 1];
                if(!issuerCert.getSubject().equals(
					issuedCert.getIssuer()))
                    throw new CertificateChainException(
						"The certificate:\n" +
						issuedCert +
						"is not issued by:\n" + 
						issuerCert, count);

                issuedCert.verify(issuerCert.getPublicKey());
            }
            // Because this runs at every position, a one-element chain holding a self-signed
            // certificate checks only that certificate's own signature.
            if(issuerCert.isSelfIssued()) {
                issuedCert = issuerCert;
                issuedCert.verify(issuerCert.getPublicKey());
            }
        } catch(SignatureException signatureexception) {
            // Only SignatureException is translated here; any other exception from verify
            // propagates to isChainTrusted's generic handler.
            throw new CertificatePathException
				("Unable to validate certificate's integrity:\n" +
					issuedCert + ": " +
					ByteUtil.stackTraceToString(signatureexception), count);
        }
    }

    protected void checkValidityPeriod(CrossworksCertificate[] certPath, int count) 
		throws CertificatePathException {

        CrossworksCertificate crosswordscertificate = certPath[count];
        try{
            // Expiry and not-yet-valid are reported through different exception types, each tagged
            // with count.
            crosswordscertificate.checkValidity();
		} catch(CertificateExpiredException certificateexpiredexception){
            throw new CertificateNameException
				("Certificate has expired:\n" +
					crosswordscertificate, count);
		} catch(CertificateNotYetValidException certificatenotyetvalidexception) {
            throw new CertificateBuildException
				("Certificate is not yet valid:\n" + 
					crosswordscertificate, count);
        }
    }



    protected void checkExtensions(CrossworksCertificate[] certPath, int count) 
		throws CertificatePathException{

        CrossworksCertificate cert = certPath[count];
        
		if (cert.hasExtensions()){
			Extensions certificateExtensions = cert.getExtensions();
			
			Enumeration e = certificateExtensions.elements();
			// A null enumeration is treated the same as having no extensions.
			if (e == null)
				return;
			
			// basicConstraints and keyUsage are dispatched by OID; any other extension is ignored
			// unless it is marked critical, which rejects the whole path.
			while (e.hasMoreElements()){
				Extension extension = (Extension) e.nextElement();
				ObjectID extensionOID = extension.getObjectID();
				if (extensionOID.equals(ObjectID.basicConstraints)) {
					checkBasicConstraints(extension, count);
				} else if (extensionOID.equals(ObjectID.keyUsage)) {
					checkKeyUsage(extension, count);
				} else if (extension.isCritical()) {
					throw new CertificatePolicyException
						("Unhandled CRITICAL extension: " +
							extension.getObjectID(), count);
				}
			}
		}
    }

	protected void checkBasicConstraints(Extension extension, int count) 
		throws CertificatePathException {

		// The cast assumes the Extensions collection yields the typed BasicConstraints subclass
		// for this OID.
		BasicConstraints bcext = (BasicConstraints) extension;
		// A non-CA certificate is accepted only at index 0.
		if (bcext.isCA()) {
			int pathConstraint = bcext.getPathLenConstraint();
			// -1 means no limit, and count-1 is the number of CAs between this certificate and
			// index 0: at count 3, pathLen 1 fails because 1 < 2, while pathLen 2 passes.
			if ((pathConstraint != -1) && (pathConstraint < count - 1)) 
				throw new CertificatePolicyException(
					"basic path length constraint violated!", count);
		} else if (count != 0) 
			throw new CertificatePolicyException(
				"certificate is marked as non-CA certificate", count);
	}	

	protected void checkKeyUsage(Extension extension, int count) 
		throws CertificatePathException {

		KeyUsage keyUsage = (KeyUsage) extension;
		// Index 0 is exempt; every certificate above it must assert keyCertSign, since it signed
		// the one below.
		if (count > 0) {
			if ((keyUsage.getBits() & KeyUsage.KEY_CERT_SIGN) == 0)
				throw new CertificatePathException(
					"Certificate extension error: Key usage extension does not allow certificate signing",
					count);
		}
	}

	/**
	 * Performs trust analysis of the certificate chain
	 * based on existence of the certificate in a revocation list 
	 * of the issuing certificate
	 */
	public void checkRevocation(CrossworksCertificate[] certPath, int count) 
		throws CertificatePathException, CertStoreException {
	
		// With checking disabled the store is never consulted; otherwise a null CertStore fails at
		// loadCRLs.
		if (!isRevocationChecking())
			return;
	
		CrossworksCertificate cert = certPath[count];
		CrossworksCrl[] crls = 
			getCertStore().loadCRLs(cert.getIssuer());
		
		// A missing CRL is only logged and treated as not revoked; when several are returned, only
		// the first is used.
		if (crls.length < 1) {
			if (log != null)
				log.log("unable to find and check CRL for: " + cert);
		
			return;
		}

		CrossworksCrl crl = crls[0];
			
		CrossworksCertificate issuerCert;
		// The CRL signer is the certificate itself when self-issued, otherwise the next
		// certificate up the path; a non-self-issued certificate at the top has no signer to check
		// against and is rejected.
		if (cert.isSelfIssued()) {
			issuerCert = cert;
		} else {
			//if certificate is not self-issued and this is the root
			// then we are unable to validate the CRL
			if (count + 1 >= certPath.length)
				throw new CertificateRevocationException(
					"Unable to verify signature of CRL:\n" + crl, count);
		
			issuerCert = certPath[count+1];
		}
		
		if (log!=null) {
			log.log("verifying crl signature. issuer: \n" + issuerCert);
			log.log("verifying crl signature. crl: \n" + crl);
		}

		try {
			// The signature is checked before currency and revocation, so a CRL not signed by the
			// issuer never decides the result; this failure is thrown without an index.
			crl.verify(issuerCert.getPublicKey());
		} catch (GeneralSecurityException e) {
			throw new CertificateRevocationException(
				"Unable to validate CRL's integrity:\n" + crl + ": " +
				ByteUtil.stackTraceToString(e));
		}

		// A CRL that is not current fails the path rather than being skipped.
		if (!crl.isCurrent()) { 
			throw new CertificateRevocationException(
				"CRL is not effective:\n" + crl, count);
		}
	
		if (crl.isRevoked(cert))
			throw new CertificateRevocationException(
			"Certificate is revoked:\n" + cert, count);
	}

	protected void checkExtensionsPresent
		(CrossworksCertificate[] certPath, int count) 
		throws CertificatePathException {

        if(!certPath[count].hasExtensions())
			return;
    }

	public boolean isRevocationChecking() {
		return revocationChecking;
	}

	/**
	 * Defaults to true; turning it off skips CRL loading for every position.
	 */
	public void setRevocationChecking(boolean revocationChecking) {
		this.revocationChecking = revocationChecking;
	}
}
