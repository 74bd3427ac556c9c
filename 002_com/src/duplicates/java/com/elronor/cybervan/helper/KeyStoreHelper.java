/*
 * Manages private keys and certificates held in CycloneKeyStore instances, which it looks up by
 * name through AuthDocument. It fetches signing or encryption keys for a certificate, generates
 * self-signed single or dual certificates, signs data as PKCS#7 SignedData, encodes certificate
 * messages, exports keys and imports PKCS#12 files. Key store names and passwords are derived from
 * the certificate by AuthDocument, and generated or imported certificates are handed back to
 * AuthDocument and saved. Key store writes in savePrivateKey and importPkcs12 are done while
 * holding AuthDocument.getLock(). Key type codes are 1 for signing, 2 for encryption and 3 for
 * both.
 */
package com.elronor.cybervan.helper;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.CertificatesMessage;
import com.elronor.crossworks.message.CryptoMessage;
import com.elronor.crossworks.pki.DualCertificateEnroller;
import com.elronor.crossworks.pki.SingleCertificateEnroller;
import com.elronor.crossworks.pkcs.pkcs7.ContentInfo2;
import com.elronor.crossworks.pkcs.pkcs7.SignedData;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CertificatePathValidator;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;
import com.elronor.util.codec.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Responsible for managing keys and certificates
 */
public class KeyStoreHelper implements Persistable {

	/**
	 * Created lazily by getInstance and then returned to every later caller.
	 */
	static private KeyStoreHelper me = null;

	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private KeyStoreHelper() {
	}

	public static KeyStoreHelper getInstance() {
		if (me == null) {
			me = new KeyStoreHelper();
		}
		return me;
	}

	/**
	 * Parses the DER bytes into a certificate, throwing Asn1Exception if they can't be parsed,
	 * then delegates to the certificate overload.
	 */
	public PrivateKey getPrivateKey(byte[] bcert) throws Asn1Exception {
		CrossworksCertificate cert = new CrossworksCertificate(bcert);
		return getPrivateKey(cert);
	}
	
	/**
	 * Returns null rather than throwing in these cases: the key store is still missing after one
	 * retry, there is no password, the key is absent, a KeyStoreException occurs, or the
	 * certificate is neither a signing nor an encryption certificate.
	 */
	public PrivateKey getPrivateKey(CrossworksCertificate cert) {

		PrivateKey privKey = null;

		String password = AuthDocument.getKeyPassword(cert);
		String ksname = AuthDocument.getKeyStoreName(cert);
	
		CycloneKeyStore ks = getKeyStore(ksname);
		
		/*
		 * If ks didn't initialize, sleep for a second and then try again.
		 */
		if (ks == null) {
			// Waits one second before the second lookup; an interrupt just ends the wait early and
			// the lookup still runs.
			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException ignored1) {
			}
	
			/*
			 * Try again...
			 */
			ks = AuthDocument.getKeyStore(ksname);
		}
		
		/*
		 * Can't get in to the key store...nothing more to do...
		 */
		if (ks == null) {
			return (null);
		}
	
		/*
		 * Should have a passwd...
		 */
		if (password == null) {
			return (null);
		}
	
		// A KeyStoreException from either key read is caught below and ends in a null result.
		try {
			
			/* If <true> return is expected, we're talking signing */
			if (AuthDocument.isSigningCertificate(cert)) {
				// The signing check runs first, so a certificate that counts as both yields only
				// the signing key, and this branch returns even when that key is null.
				privKey = ks.getSigningKey(password.toCharArray());
				
				if (privKey != null) {				
					return (privKey);
				}
				
				return (null);
			}
	
			/* If <true> return is expected, we're talking enciphering */
			if (AuthDocument.isEncryptionCertificate(cert)) {
				// Reached only for certificates that are not signing certificates.
				privKey = ks.getEncryptionKey(password.toCharArray());
				
				if (privKey != null) {
					return (privKey);			
				}				
			}
			
		}
		
		catch (KeyStoreException ignored) {
		}
	
		return (null);
	}

	/**
	 * Decodes the encoded DistinguishedName bytes and delegates to the overload that takes a
	 * DistinguishedName.
	 */
	public byte[] generateSelfSignedCertificate(String keyStoreName, byte[] name, int keySize, int start, int end, String password) throws Exception {

		DistinguishedName user = new DistinguishedName();
		user.decodeFrom(name);

		return generateSelfSignedCertificate(keyStoreName, user, keySize, start, end, password);
	}


	/**
	 * The enroller creates keys for the name with the given key size and validity inside the
	 * temporary key store. The signing certificate then decides the alias, and both keys are saved
	 * under that alias, bound to that one certificate. The `keystore` argument plays no part.
	 */
	public byte[] generateSelfSignedCertificate(String keystore, DistinguishedName name, int keySize, int start, int end, String password) throws Exception {
		
	   if (DebugFlags.isDebugEnabled(512)) {
	   	System.out.println("[debugcerts] entered: KeyStoreHelper.generateSelfSignedCertificate()");
	   }
	  
		String passwd = password;
	
		SingleCertificateEnroller enroller = new SingleCertificateEnroller();
	
		enroller.setUser(name);
		enroller.setKeySize(keySize);
		enroller.setValidity(start, end);
	
		// Opened with the same password that is later used to read the generated keys back out.
		CycloneKeyStore ks = getTempKeyStore(passwd);
		
		enroller.loadFromKeyStore(ks, password);
		CrossworksCertificate cert = (CrossworksCertificate) ks.getSigningCertificate();
		// This alias is the same name that getPrivateKey(cert) resolves, so the keys can be found
		// again from the returned certificate.
		String alias = AuthDocument.getKeyStoreName(cert);
	
		/*
		 * Save both private keys under the certificate (1 = signing, 2 = encryption)
		 */
		AuthDocument.savePrivateKey(alias, password, ks.getSigningKey(password.toCharArray()), cert, 1);
		// The encryption key is stored against the signing certificate, because only one
		// certificate exists here.
		AuthDocument.savePrivateKey(alias, password, ks.getEncryptionKey(password.toCharArray()), cert, 2);
		
		AuthDocument.addCertificate(cert);
	
		/*
		 * Save the certs to disk...
		 */
		AuthDocument.saveCertificates();

		// Returns the DER encoding of the signing certificate.
		return (cert.getEncoded());
	}

	/**
	 * Decodes the name bytes and delegates to the DistinguishedName overload.
	 */
	public byte[][] generateDualSelfSignedCertificates(String keystore, byte[] name, int keySize, int start, int end, String password) throws Exception {

		DistinguishedName user = new DistinguishedName(); 
		user.decodeFrom(name);
	
		return generateDualSelfSignedCertificates(keystore, user, keySize, start, end, password);
	}


	/**
	 * Both certificates get the same key size and the same validity. Each private key is saved
	 * under the key store name of its own certificate. The result is ordered {signing,
	 * encryption}.
	 */
	public byte[][] generateDualSelfSignedCertificates(String keystore, DistinguishedName name, int keySize, int start, int end, String password) throws Exception {

	   if (DebugFlags.isDebugEnabled(512)) {
	   	System.out.println("[debugcerts] entered: KeyStoreHelper.generateDualSelfSignedCertificates()");
	   }
	   
		String passwd = password;
		CrossworksCertificate[] certs = new CrossworksCertificate[2]; 
		DualCertificateEnroller enroller = new DualCertificateEnroller();
	
		enroller.setUser(name);
		enroller.setPrimaryKeySize(keySize);
		enroller.setSecondaryKeySize(keySize);
	
		enroller.setPrimaryValidity(start, end);
		enroller.setSecondaryValidity(start, end);
	
		CycloneKeyStore tempKS = getTempKeyStore(passwd);
		
		enroller.loadFromKeyStore(tempKS, password);
	
		/* 1 = signing, 2 = encryption */
		certs[0] = (CrossworksCertificate) tempKS.getSigningCertificate();
		// Type 1 stores this as the signing key.
		AuthDocument.savePrivateKey(AuthDocument.getKeyStoreName(certs[0]), password, tempKS.getSigningKey(password.toCharArray()), certs[0], 1);
	
		certs[1] = (CrossworksCertificate) tempKS.getEncryptionCertificate();
		// Type 2 stores this as the encryption key.
		AuthDocument.savePrivateKey(AuthDocument.getKeyStoreName(certs[1]), password, tempKS.getEncryptionKey(password.toCharArray()), certs[1], 2);

		AuthDocument.addCertificate(certs[0]);
		AuthDocument.addCertificate(certs[1]);
	
		/*
		 * Save certs to disk...
		 */
		AuthDocument.saveCertificates();
	
		/*
		 * Return the byte encoded forms to whoever is expecting them.
		 */
		byte[][] bcerts = new byte[][] { certs[0].getEncoded(), certs[1].getEncoded() };

		return (bcerts);
	}

	/**
	 * Byte-array wrapper: it parses the certificate, signs with the default SHA-1 digest and
	 * returns the encoded ContentInfo bytes.
	 */
	public byte[] sign (byte[] bytes, byte[] cert, String password) throws Exception {

		CrossworksCertificate c = new CrossworksCertificate(cert);
		VirtualData data = new VirtualData(bytes);
		VirtualData signed = sign(data, c, password);
		bytes = VirtualData.valueOf(signed);
		return bytes;
	}
	
	/**
	 * SHA-1 is the digest used when none is given.
	 */
	public VirtualData sign (VirtualData data, CrossworksCertificate cert, String password) throws Exception {
		
		/* Default Digest */
		return (sign(data, cert, password, AlgorithmIdentifier.sha1));
	}
	
	public VirtualData sign (VirtualData data, byte[] cert, String password, AlgorithmIdentifier hash) throws Exception {

		CrossworksCertificate c = new CrossworksCertificate(cert);
		return (sign(data, c, password, hash));
	}

	/**
	 * Reads the signing key from the key store named for the certificate. It builds SignedData
	 * over the content of data with one signer, embeds only the signer's own certificate and
	 * writes a ContentInfo wrapper into a fresh VirtualData.
	 */
	public VirtualData sign (VirtualData data, CrossworksCertificate cert, String password, AlgorithmIdentifier hash) throws Exception {

		   if (DebugFlags.isDebugEnabled(512)) {
		   	System.out.println("[debugcerts] entered: KeyStoreHelper.sign()");
		   }
		String kstore = AuthDocument.getKeyStoreName(cert);
		CycloneKeyStore ks = getKeyStore(kstore);
		PrivateKey privKey = ks.getSigningKey(password.toCharArray());
		
		CrossworksCertificate[] certs = new CrossworksCertificate[1];
	
		// Resets the read position so the whole content is signed, even if data has already been
		// read.
		data.setReadPosMarker(0);
		VirtualDataInputStream in = new VirtualDataInputStream(data);

		VirtualData out = new VirtualData();
		VirtualDataOutputStream vdOut = new VirtualDataOutputStream(out);
		
		SignedData signed = new SignedData(in);
	
		signed.addSigner(hash, cert, privKey);
		certs[0] = cert;
		signed.setCertificates(certs);

		ContentInfo2 wrapper = new ContentInfo2(signed);
		wrapper.writeTo(vdOut);
		
		return out;
	}

	/**
	 * The message lists usedCert first, followed by its issuer chain when includeChain is set and
	 * AuthDocument reports a chain. It is written out as a CertificatesMessage to a byte array.
	 */
	public byte[] encodeCertificateMessage(CrossworksCertificate usedCert, boolean includeChain) throws KeyStoreException, Exception {	

		Vector certsVec = new Vector();
	
		certsVec.add(usedCert);
	
		if (includeChain && (AuthDocument.getIssuerChain(usedCert) != null)) {
			certsVec.addAll(AuthDocument.getIssuerChain(usedCert));
		}
	
		CrossworksCertificate[] chainArray = (CrossworksCertificate[]) certsVec.toArray(new CrossworksCertificate[0]);
	
		CryptoMessage msg = new CertificatesMessage(chainArray);
		ByteArrayOutputStream strm = new ByteArrayOutputStream();

		msg.write(strm);

		return (strm.toByteArray());		
	}

	/**
	 * id has the form "<idx>_<Base64 serial>" and is split at the first underscore. With no
	 * underscore, substring(0, -1) throws StringIndexOutOfBoundsException. The serial bytes are
	 * read as a big-endian two's-complement BigInteger, so bytes 0x01 0x00 become serial 256 and
	 * are looked up as "256". The method returns null when no certificate matches.
	 */
	public byte[] getCertificateMessage(String id, int type, boolean getIssuers) throws KeyStoreException, Exception {

		int index =  id.indexOf('_');
		String idx = id.substring(0, index);
		String serialStr = id.substring(index + 1);

		BigInteger serialNum = new BigInteger(Base64.decode(serialStr));
		
		CrossworksCertificate selectedCert = AuthDocument.findCertificate(idx, serialNum.toString());
		
		if (selectedCert == null) {
			return (null);
		}

		return (encodeCertificateMessage(selectedCert, getIssuers));			
	}

	/**
	 * A null password falls back to the stored key password, and the key type comes from the
	 * certificate's recorded use.
	 */
	public byte[] exportKey(CrossworksCertificate certificate, String authKey, String password) throws KeyStoreException {
		
		if (password == null) {
			password = AuthDocument.getKeyPassword(certificate);
		}			
		return exportKey(AuthDocument.getKeyStoreName(certificate), AuthDocument.getCertificateUse(certificate), authKey, password);
	}

	/**
	 * Export a key from the named key store.
	 * type: 1 = signing, 2 = encryption, 3 = both
	 */
	public byte[] exportKey(String kstore, int type, String exportAuthKey, String password) throws KeyStoreException {

		    // Type 1 or 3 exports only the signing key; any other value, including 2, exports the
		    // encryption key.
		    CycloneKeyStore ks = getKeyStore(kstore);
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			
			try {
				if ((type == 1) || (type == 3)) {
					ks.exportSigningKey(result, exportAuthKey.toCharArray(), password.toCharArray());
				}
				else {
					ks.exportEncryptionKey(result, exportAuthKey.toCharArray(), password.toCharArray());
				}
			}
			catch (KeyStoreException kse) {
				// Rethrows the original KeyStoreException, so the caller receives no partial
				// export.
				try {
					result.close();
				}
				catch (IOException ignored) {
				}
				throw kse;
			}
				

			return (result.toByteArray());
	}

	/**
	 * Tries the encryption key first and falls back to the signing key only when that read throws.
	 * An exception from the fallback propagates, and a null encryption key does not trigger the
	 * fallback.
	 */
	public PrivateKey getPrivateKey(String keyStoreName, String authKey) throws KeyStoreException {

	   if (DebugFlags.isDebugEnabled(512)) {
	   	System.out.println("[debugcerts] entered: KeyStoreHelper.getPrivateKey()");
	   }
	   
		CycloneKeyStore ks = getKeyStore(keyStoreName);
		PrivateKey key = null;
		
		/* 
		 * Falls back to the signing key when the encryption key can't be read
		 */
		try {
			key = ks.getEncryptionKey(authKey.toCharArray());
		} catch (KeyStoreException kse) {
			key = ks.getSigningKey(authKey.toCharArray());
		}
		return (key);
	}

	public byte[] importPkcs12(String filename, String keystorepassword, String keypassword) throws Exception {
		
		// The stream is closed in the finally block, even if the import throws.
		InputStream keyStream = new FileInputStream(filename);
		
		try {
			return (importPkcs12(keyStream, keystorepassword, keypassword));
		}
		finally {
			keyStream.close();
		}
	}

	/**
	 * Imports an X509Certificate and PrivateKey from a keystore stream, installs it, and 
	 * returns the certificate.
	 * 
	 * @param keyStream
	 * @param keystorepassword
	 * @param keypassword
	 * @throws KeyStoreException
	 */
	public byte[] importPkcs12 (InputStream keyStream, String keystorepassword, String keypassword) throws Exception {

		Certificate cert = null;
		
		// Loaded through the standard JCA PKCS#12 KeyStore type, using the store password.
		KeyStore ks = KeyStore.getInstance("pkcs12");
		ks.load(keyStream, keystorepassword.toCharArray());
	      keyStream.close();

		// Together with the empty check below, this guarantees the loop runs exactly once.
		if (ks.size() > 1) {
      	throw new Exception("Unable to import pkcs#12 keystore with more than a single entry");
      }
		
		/*
		 * We're assuming there's only 1 cert in this thing and it's the right 1.
		 */
		Enumeration aliases = ks.aliases();
      
      if (aliases.hasMoreElements() == false) {
      	throw new KeyStoreException("Unable to import pkcs#12 keystore with no entries or unrecognized format");
      }
      
      while (aliases.hasMoreElements()) {
         
         String alias = (String) (aliases.nextElement());
		
         cert = ks.getCertificate(alias);
         
         // The target key store is named from the certificate. The cast requires the provider to
         // return CrossworksCertificate, otherwise a ClassCastException is thrown.
         CycloneKeyStore cyclKS = getKeyStore(AuthDocument.getKeyStoreName((CrossworksCertificate) cert));
                  
			// The import and store run under the shared AuthDocument lock, the same lock
			// savePrivateKey holds while writing.
			synchronized(AuthDocument.getLock()) {
	         cyclKS.importKey(ks, alias, keystorepassword.toCharArray(), keypassword.toCharArray(), createImportAttributes());
	         cyclKS.store();
			}
			
			Certificate[] chain = ks.getCertificateChain(alias);			
			
			// Each certificate in the chain is added, and self-issued ones are also registered as
			// trusted.
			if (chain != null && chain.length > 0) {
				
				for (int i = 0; i < chain.length; i++) {
					AuthDocument.addCertificate((CrossworksCertificate) chain[i]);
				
					
					if (((CrossworksCertificate)chain[i]).isSelfIssued()) {
						
						AuthDocument.addTrustedCertificate((CrossworksCertificate)chain[i]);					
					}		
				}
			}
      }		     

		// Returns the encoding of the single entry's certificate.
		return cert.getEncoded();
	}

	/**
	 * The validator passed to importKey carries AuthDocument's certificate store, the default key
	 * store and the revocation-checking setting from CompanyRegistry.
	 */
	private CertificatePathValidator createImportAttributes() {
		
		CertificatePathValidator importAttr = new CertificatePathValidator();
		
		importAttr.setCertStore(AuthDocument.getCertStore()); 	
		importAttr.setKeyStore(AuthDocument.getDefaultKeyStore());	
		importAttr.setRevocationChecking(CompanyRegistry.REVOCATION_CHECKING);

		return importAttr;
	}

	/**
	 * If no key store is found under the name, nothing is saved and no error is raised. The chain
	 * holds only cert.
	 */
	public void savePrivateKey(String keyStoreName, String keyPass, PrivateKey key, Certificate cert, int type) throws KeyStoreException {
	
	   if (DebugFlags.isDebugEnabled(512)) {
	   	System.out.println("[debugcerts] entered: KeyStoreHelper.savePrivateKey()");
	   }	
		CycloneKeyStore ks = getKeyStore(keyStoreName);
		
		Certificate[] chain = new Certificate[1];
		chain[0] = cert;
		if (ks != null) {
			synchronized(AuthDocument.getLock()) {
				if (DebugFlags.isDebugEnabled(512)) {
					System.out.println("PrivateKey algorithm=" + key.getAlgorithm());
			    }	           
               
            /* type: 1 = signing, 2 = encryption, 3 = both */
            if (type == 2 || type == 3) {
					ks.setEncryptionKey(key, keyPass.toCharArray(), chain);
            }
            if (type == 1 || type == 3) {
               ks.setSigningKey(key, keyPass.toCharArray(), chain);
            }
				// Persists the key store after the key is set, then saves the certificates, all
				// while the lock is still held.
				ks.store();
				AuthDocument.saveCertificates();
			}
		}
		return;
	}

	/**
	 * Reads the key directly; unlike getPrivateKey, a KeyStoreException propagates to the caller.
	 */
	public PrivateKey getEncryptionKey2(String keyStoreName, String keyPass)
			throws KeyStoreException {
		CycloneKeyStore ks = getKeyStore(keyStoreName);
	
		return ks.getEncryptionKey(keyPass.toCharArray());
	}

	public PrivateKey getSigningKey2(String keyStoreName, String keyPass) throws KeyStoreException {

		CycloneKeyStore ks = getKeyStore(keyStoreName);
		return ks.getSigningKey(keyPass.toCharArray());

	}

	/**
	 * Every key store lookup in this class goes through AuthDocument by name.
	 */
	private CycloneKeyStore getKeyStore(String certStoreName) {
		return AuthDocument.getKeyStore(certStoreName);
	}
	
	/**
	 * A fixed relative path that both certificate-generation methods use as scratch storage for
	 * newly generated keys.
	 */
	private CycloneKeyStore getTempKeyStore(String passwd) {
		return AuthDocument.openKeyStore("keys/tempKeys.db", passwd);
	}

}
