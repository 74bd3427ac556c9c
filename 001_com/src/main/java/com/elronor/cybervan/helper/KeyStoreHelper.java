package com.elronor.cybervan.helper;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkcs.pkcs7.SignedData;
import com.elronor.crossworks.pkcs.pkcs7.ContentInfo2;
import com.elronor.crossworks.pki.DualCertificateEnroller;
import com.elronor.crossworks.pki.SingleCertificateEnroller;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.CertificatePathValidator;
import com.elronor.crossworks.x509.X509CertificatePath;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.db.DataListener;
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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Vector;

public class KeyStoreHelper implements DataListener {

	static private KeyStoreHelper _instance = null;

	private KeyStoreHelper() {
	}

	/**
	 * Implement as a singleton instance.
	 * @return the instance of this class
	 */
	static public KeyStoreHelper getInstance() {
		if (_instance == null) {
			_instance = new KeyStoreHelper();
		}
		return _instance;
	}

	/**
	 * Get the private key associated with a certificate in byte array form.
	 *
	 * @param cert raw certificate data
	 * @return the private key associated with a certificate
	 */
	public PrivateKey getPrivateKey(byte[] cert) throws Asn1Exception {
		return getPrivateKey(new CrossworksCertificate(cert));
	}

	/**
	 * Get the private key associated with a certificate.
	 *
	 * @param cert a CrossworksCertificate
	 * @return the private key associated with a certificate
	 */
	public PrivateKey getPrivateKey(CrossworksCertificate cert) {
		PrivateKey myKey = null;
		CycloneKeyStore store = null;
		String serialString = null;
		String password = null;

		password = SecurityHelper.getStoredSecret(cert);
		serialString = SecurityHelper.getIssuerSerialKey(cert);

		store = getKeyStore(serialString);
		if (store == null) {
			try {
				Thread.sleep(1000); // wait for a second then try again
			} catch (InterruptedException ravage) {			
			}
			store = SecurityHelper.getKeyStoreNamed(serialString);
		}

		if (store == null) {
			return null;
		} else if (password == null) {
			return null;
		} else {
			try {
				if (SecurityHelper.isDigitalSignature(cert)) {					
					myKey = store.getSigningKey(password.toCharArray());
					if (myKey == null) {
						return null;
					}
					return myKey;
				} else if (SecurityHelper.isKeyEncipherment(cert)) {
					myKey = store.getEncryptionKey(password.toCharArray());
					if (myKey == null) {
						return null;
					}
					return myKey;
				} else {
					return null;
				}
			} catch (KeyStoreException ravage) {
				return null;
			}
		}
	}	

	/**
	 * Generate a self signed certificate
	 * @param subjectUuid not used
	 * @param subjectDn encoded X.509 name of the subject
	 * @param keySize length of the key
	 * @param validityUnit unit of the validity, a Calendar field (YEAR, MONTH, DATE)
	 * @param validityCount number of those units the certificate is valid
	 * @param password password of the key stores
	 * @return ASN.1 encoded byte array
	 * @throws Exception
	 */
	public byte[] generateSelfSignedCertificate(String subjectUuid, byte[] subjectDn,
			int keySize, int validityUnit, int validityCount, String password)
	throws Exception
	 {
		com.elronor.crossworks.DistinguishedName subject = new com.elronor.crossworks.DistinguishedName();
		subject.decodeFrom(subjectDn);
		return generateSelfSignedCertificate(subjectUuid, subject, keySize, validityUnit, validityCount, password);
	 }

	/**
	 * Generate a self signed certificate
	 * @param subjectUuid not used
	 * @param subject X.509 name of the subject
	 * @param keySize length of the key
	 * @param validityUnit unit of the validity, a Calendar field (YEAR, MONTH, DATE)
	 * @param validityCount number of those units the certificate is valid
	 * @param password password of the key stores
	 * @return ASN.1 encoded byte array
	 * @throws Exception
	 */
	public byte[] generateSelfSignedCertificate(String subjectUuid, com.elronor.crossworks.DistinguishedName subject,
			int keySize, int validityUnit, int validityCount, String password)
	throws Exception
	 {
		if(DebugFlags.isEnabled(DebugFlags.DEBUG_CERTS)) {
			System.out.println("[debugcerts] entered: KeyStoreHelper.generateSelfSignedCertificate()" );
		}

		String tempPassword = password;

		// RSA keys; the one key pair serves signing and encryption
		SingleCertificateEnroller generator = new SingleCertificateEnroller();
		generator.setUser(subject);
		generator.setKeySize(keySize);
		generator.setValidity(validityUnit, validityCount);

		CycloneKeyStore ks = createTempKeyStore(tempPassword);
		generator.loadFromKeyStore(ks,password);

		// at this point the generator will have done the work
		// and have populated the keystore with a new keypair

		CrossworksCertificate genCert = (CrossworksCertificate) ks.getSigningCertificate();

		String issuerString = SecurityHelper.getIssuerSerialKey(genCert);
		PrivateKey sigKey = ks.getSigningKey(password.toCharArray());
		SecurityHelper.savePrivateKey2(issuerString, password, sigKey, new Certificate[] {genCert}, 1);
		PrivateKey encKey = ks.getEncryptionKey(password.toCharArray());
		SecurityHelper.savePrivateKey2(issuerString, password, encKey, new Certificate[] {genCert}, 2);
		SecurityHelper.storeCertificate(genCert);
		SecurityHelper.resetRootStore();
		return genCert.getEncoded();
	 }

	/**
	 * Generate a dual self signed certificate
	 * @param subjectUuid not used
	 * @param subjectDn encoded X.509 name of the subject
	 * @param keyType type of the generated keys
	 * @param signingKeyLength length of the signing key
	 * @param encryptionKeyLength length of the encryption key
	 * @param password password of the key stores
	 * @return ASN.1 encoded byte arrays
	 * @throws Exception
	 */
	public byte[][] generateDualSelfSignedCertificates(String subjectUuid, byte[] subjectDn,
			int keyType, int signingKeyLength, int encryptionKeyLength, String password)
	throws Exception
	 {
		com.elronor.crossworks.DistinguishedName subject = new com.elronor.crossworks.DistinguishedName();
		subject.decodeFrom(subjectDn);
		return generateDualSelfSignedCertificates(subjectUuid, subject, keyType, signingKeyLength, encryptionKeyLength, password);
	 }

	/**
	 * Generate a dual self signed certificate
	 * @param subjectUuid not used
	 * @param subject X.509 name of the subject
	 * @param keyType type of the generated keys
	 * @param signingKeyLength length of the signing key
	 * @param encryptionKeyLength length of the encryption key
	 * @param password password of the key stores
	 * @return ASN.1 encoded byte arrays
	 * @throws Exception
	 */
	public byte[][] generateDualSelfSignedCertificates(String subjectUuid, com.elronor.crossworks.DistinguishedName subject,
			int keyType, int signingKeyLength, int encryptionKeyLength, String password)
	throws Exception
	 {
		if(DebugFlags.isEnabled(DebugFlags.DEBUG_CERTS)) {
			System.out.println("[debugcerts] entered: KeyStoreHelper.generateDualSelfSignedCertificates()" );
		}

		String tempPassword = password;
		String issuerSerialStr = null;
		PrivateKey sigKey = null;
		PrivateKey encKey = null;

		CrossworksCertificate[] certArr = new CrossworksCertificate[2];
		// RSA keys; the primary pair is the encryption one, the secondary the signing one
		DualCertificateEnroller generator = new DualCertificateEnroller();
		generator.setUser(subject);

		generator.setSecondaryKeySize(signingKeyLength);
		generator.setPrimaryKeySize(encryptionKeyLength);

		CycloneKeyStore ks = createTempKeyStore(tempPassword);
		generator.loadFromKeyStore(ks,password);

		// at this point the generator will have done the work
		// and have populated the keystore with a new keypair

		certArr[0] = (CrossworksCertificate) ks.getSigningCertificate();
		issuerSerialStr = SecurityHelper.getIssuerSerialKey(certArr[0]);
		sigKey = ks.getSigningKey(password.toCharArray());
		SecurityHelper.savePrivateKey2(issuerSerialStr, password, sigKey, new Certificate[] {certArr[0]}, 1);

		certArr[1] = (CrossworksCertificate) ks.getEncryptionCertificate();
		issuerSerialStr = SecurityHelper.getIssuerSerialKey(certArr[1]);
		encKey = ks.getEncryptionKey(password.toCharArray());
		SecurityHelper.savePrivateKey2(issuerSerialStr, password, encKey, new Certificate[] {certArr[1]}, 2);

		SecurityHelper.storeCertificate(certArr[0]);
		SecurityHelper.storeCertificate(certArr[1]);
		SecurityHelper.resetRootStore();
		return new byte[][] {certArr[0].getEncoded(), certArr[1].getEncoded()};
	 }

	/**
	 * Sign data with a byte array certificate
	 *
	 * @param data data to be signed
	 * @param cert raw certificate data
	 * @param password password of the signing key
	 * @return the encoded PKCS#7 signed data
	 * @throws Exception
	 */
	public byte[] sign(byte[] data, byte[] cert, String password) throws Exception {
		CrossworksCertificate myCert = new CrossworksCertificate(cert);
		return VirtualData.valueOf(sign(new VirtualData(data), myCert, password));
	 }

	/**
	 * Sign data with a certificate
	 *
	 * @param data data to be signed
	 * @param cert the signing certificate
	 * @param password password of the signing key
	 * @return the encoded PKCS#7 signed data
	 * @throws Exception
	 */
	public VirtualData sign(VirtualData data, CrossworksCertificate cert, String password) throws Exception {
		return sign(data, cert, password, AlgorithmIdentifier.sha1);
	 }

	/**
	 * Sign data with a byte array certificate
	 *
	 * @param data data to be signed
	 * @param cert raw certificate data
	 * @param password password of the signing key
	 * @param algId the algorithm used to sign
	 * @return the encoded PKCS#7 signed data
	 * @throws Exception
	 */
	public VirtualData sign(VirtualData data, byte[] cert, String password, AlgorithmIdentifier algId)
	throws Exception {
		CrossworksCertificate myCert = new CrossworksCertificate(cert);
		return sign(data, myCert, password, algId);
	 }

	/**
	 * Sign data with a certificate
	 *
	 * @param data data to be signed
	 * @param cert the signing certificate
	 * @param password password of the signing key
	 * @param algId the algorithm used to sign
	 * @return the encoded PKCS#7 signed data
	 * @throws Exception
	 */
	public VirtualData sign(VirtualData data, CrossworksCertificate cert, String password, AlgorithmIdentifier algId)
	throws Exception {

		if(DebugFlags.isEnabled(DebugFlags.DEBUG_CERTS)) {
			System.out.println("[debugcerts] entered: KeyStoreHelper.sign()" );
		}

		CycloneKeyStore struct = getKeyStore(SecurityHelper.getIssuerSerialKey(cert));
		PrivateKey myKey = struct.getSigningKey(password.toCharArray());

		CrossworksCertificate cyberCert[] = new CrossworksCertificate[1];
		data.setReadPosMarker(0);

		VirtualDataInputStream input = new VirtualDataInputStream(data);
		VirtualData output = new VirtualData();
		VirtualDataOutputStream myoutput = new VirtualDataOutputStream(output);

		SignedData rawSigned = new SignedData(input);
		rawSigned.addSigner(algId,cert,myKey);
		cyberCert[0] = cert;
		rawSigned.setCertificates(cyberCert);

		ContentInfo2 signed = new ContentInfo2(rawSigned);
		signed.writeTo(myoutput);
		return output;
	}

	public byte[] encodeCertificateChain(CrossworksCertificate baseCert, boolean includeChain)
	throws KeyStoreException, Exception {

		Vector<CrossworksCertificate> certVector = new Vector<CrossworksCertificate>();
		CrossworksCertificate[] chainArray = null;

		certVector.add(baseCert);
		if (includeChain && SecurityHelper.getCertChain2(baseCert) != null)// only include chain if I can build it
			certVector.addAll(SecurityHelper.getCertChain2(baseCert));

		chainArray = certVector.toArray(new CrossworksCertificate[0]);

		com.elronor.crossworks.message.CryptoMessage msg = null;
		msg = new com.elronor.crossworks.message.CertificatesMessage(chainArray);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		msg.write(bos);

		return bos.toByteArray();
	}

	/**
	 *
	 * @param uid issuer and Base64 encoded serial number separated by an underscore
	 * @param usageType not used
	 * @param includeChain whether or not to include chain
	 * @return the encoded chain, or null if no certificate matches
	 */
	public byte[] exportCertificateChain(String uid, int usageType, boolean includeChain)
	throws KeyStoreException, Exception {
		int pos = uid.indexOf('_');
		String issuerStr = uid.substring(0, pos);
		byte[] serBytes = Base64.decode(uid.substring(pos + 1));
		String serialStr = new BigInteger(serBytes).toString();

		CrossworksCertificate baseCert = SecurityHelper.getCertificateByIssuerSerial(issuerStr, serialStr);
		if (baseCert == null) {
			return null;
		}

		return encodeCertificateChain(baseCert, includeChain);
	}

	public byte[] exportKey(CrossworksCertificate cert, String currentPassword,
			String exportPassword) throws KeyStoreException {
		String password = null;
		
		if (currentPassword == null) {
			password = SecurityHelper.getStoredSecret(cert);
		} else {
			password = currentPassword;
		}
		return exportKeyFromStore(SecurityHelper.getIssuerSerialKey(cert),
								  SecurityHelper.getKeyUsageType(cert),
								  password,
								  exportPassword);
	}

	public byte[] exportKeyFromStore(String serialString, int usageType, String currentPassword,
			String exportPassword) throws KeyStoreException {
		CycloneKeyStore store = getKeyStore(serialString);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			// usage type 1 is signing, 3 is both
			if ((usageType == 1)
					|| (usageType == 3)) {
				store.exportSigningKey(bos, currentPassword.toCharArray(), exportPassword.toCharArray());
			} else {
				store.exportEncryptionKey(bos, currentPassword.toCharArray(), exportPassword.toCharArray());
			}
		} catch (KeyStoreException ravage) {
			try {
				bos.close();
			} catch (IOException iax) {
			}
			throw ravage;
		}
		return bos.toByteArray();
	}

	/**
	 * Get a private key by issuer and serial number.
	 * The encryption key is tried first; if it can not be read
	 * the signing key is returned instead.
	 * 
	 * @param issuerSerialKey an <code>issuer_serial</code> string
	 * @param password of the key store containing this certificate
	 * @return the private key of a certificate
	 */
	public PrivateKey getPrivateKey(String issuerSerialKey, String password) throws KeyStoreException {
		PrivateKey key = null;  // the private key
		CycloneKeyStore store = null; // the keystore containing the certificate related to that key

		if(DebugFlags.isEnabled(DebugFlags.DEBUG_CERTS)) {
			System.out.println("[debugcerts] entered: KeyStoreHelper.getPrivateKey()" );
		}

		store = getKeyStore(issuerSerialKey);
		
		try {
			key = store.getEncryptionKey(password.toCharArray());
		} catch (KeyStoreException ravage) {
			key = store.getSigningKey(password.toCharArray());
		}
		return key;
	}
	
	/**
	 * Import a PKCS#12 file into the keystore.
	 * 
	 * @param filename to import.
	 * @param oldPassword the password needed to decrypt the key.
	 * @param newPassword the password to store the key with.
	 * @return the byte[] data associated with the certificate imported.
	 */
	public byte[] importPkcs12File(String filename, String oldPassword, String newPassword) throws Exception {
		FileInputStream input = new FileInputStream(filename);
		try {
			return importPkcs12(input,oldPassword, newPassword);
		} finally {
			input.close();
		}
	}

	/**
	 * Import a PKCS#12 stream into the keystore.
	 * 
	 * @param input the input stream containing the imported key
	 * @param tempPassword the password needed to decrypt the key.
	 * @param password the password to store the key with.
	 * @return the byte[] data associated with the certificate imported.
	 */
	public byte[] importPkcs12(InputStream input, String tempPassword, String password) throws Exception {
		CrossworksCertificate lastCert = null;

		KeyStore ks = KeyStore.getInstance("pkcs12");
		ks.load(input,tempPassword.toCharArray());
		input.close();

		if (ks.size() > 1) {
			throw new Exception("Unable to import pkcs#12 keystore with more than a single entry");
		}

		Enumeration<String> aliases = ks.aliases();
		if (!aliases.hasMoreElements()) {
			throw new KeyStoreException("Unable to import pkcs#12 keystore with no entries or unrecognized format");
		}

		while(aliases.hasMoreElements()) {
			String nextElement = aliases.nextElement();
			lastCert = (CrossworksCertificate) ks.getCertificate(nextElement);
			CycloneKeyStore tempTarget = getKeyStore(SecurityHelper.getIssuerSerialKey(lastCert));
			synchronized (SecurityHelper.getLock()) {
				try {
					tempTarget.importKey(ks, nextElement, tempPassword.toCharArray(), password.toCharArray(),
							createImportOptions());
					tempTarget.store();
				} catch (CertificatePathException revocationException) {

					// At this point we know for sure that the keystore did not pick up the import but we still need
					// to investigate the certificate to try to pick up the reason.

					X509CertificatePath chain = null;
					Vector<CrossworksCertificate> trustedSigners = null;
					try {
						Certificate[] unnamedCerts = ks.getCertificateChain(nextElement);
						trustedSigners = SecurityHelper.getCertificateStore().buildPath((CrossworksCertificate)unnamedCerts[unnamedCerts.length - 1]);
						chain = new X509CertificatePath(trustedSigners);
						for (int i = 0; i < unnamedCerts.length; i++) {
							chain.addCertificate((CrossworksCertificate)unnamedCerts[i]);
						}
					} catch (GeneralSecurityException gravage) {
						throw revocationException;
					}
					CrossworksCertificate[] path = new CrossworksCertificate[chain.getCertificateCount()];
					for (int i = 0; i < path.length; i++) {
						path[i] = chain.getCertificate(i);
					}
					if (!createImportOptions().isChainTrusted(path)) {
						throw revocationException;
					}
					throw revocationException;
				}
			}

			// store the certificates of the chain in the various certificate stores

			Certificate[] chain = ks.getCertificateChain(nextElement);
			if (chain != null && chain.length > 0) {
				for(int i=0;i<chain.length;++i) {
					SecurityHelper.storeCertificate((CrossworksCertificate)chain[i]);
					if (((CrossworksCertificate)chain[i]).isSelfIssued()) {
						SecurityHelper.addTrustedCertificate((CrossworksCertificate)chain[i]);
					}
				}
			}
		}
		return lastCert.getEncoded();
	}

	/**
	 * Store a private key in the appropriate key store.
	 * Hand off to the key store for storage.
	 * @param issuerSerialStr
	 * @param secret
	 * @param key
	 * @param chain
	 * @param target usage type: 1 signing, 2 encryption, 3 both
	 * @throws KeyStoreException
	 */
	public void savePrivateKey(String issuerSerialStr, String secret, PrivateKey key, Certificate[] chain, int target) throws KeyStoreException {
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERTS)) {
			System.out.println("[debugcerts] entered: KeyStoreHelper.savePrivateKey()" );
		}

		CycloneKeyStore keyStore = null;
		keyStore = getKeyStore(issuerSerialStr);
		
		if (keyStore != null) {
			synchronized (SecurityHelper.getLock()) {
				if ((target == 2) ||
						(target == 3)) {
					keyStore.setEncryptionKey(key, secret.toCharArray(), chain);
				}

				if ((target == 1) ||
						(target == 3)) {
					keyStore.setSigningKey(key, secret.toCharArray(), chain);
				}
				
				keyStore.store();
				SecurityHelper.resetRootStore();
			}
		}
	}

	/**
	 * Get the specific encryption key for a trading agreements keystore.
	 * @param issuerSerialKey 
	 * @param password for the private key and keystore
	 * @return the private key found
	 */
	public PrivateKey getEncryptionKey(String issuerSerialKey, String password)
		throws KeyStoreException {

		CycloneKeyStore store = getKeyStore(issuerSerialKey);

		return store.getEncryptionKey(password.toCharArray());
	}

	/**
	 * Get the specific signing key for a trading agreements keystore.
	 * @param issuerSerialKey 
	 * @param password for the private key and keystore
	 * @return the private key found
	 */
	public PrivateKey getSigningKey(String issuerSerialKey, String password)
		throws KeyStoreException {

		CycloneKeyStore store = getKeyStore(issuerSerialKey);

		return store.getSigningKey(password.toCharArray());
	}

	private CertificatePathValidator createImportOptions() {
		CertificatePathValidator options = new CertificatePathValidator();
		options.setCertStore(SecurityHelper.getCertificateStore());
		options.setKeyStore(SecurityHelper.getKeyStore());
		return options;
	}

	private CycloneKeyStore getKeyStore(String uuid) {
		return SecurityHelper.getKeyStoreNamed(uuid);
	}
	
	private CycloneKeyStore createTempKeyStore(String password) {
		return SecurityHelper.openKeyStore("tempKeys.db", password);
	}
}
