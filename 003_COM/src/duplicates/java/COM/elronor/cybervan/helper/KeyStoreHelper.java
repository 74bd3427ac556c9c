/*
 * Manages private keys and certificates held in per-certificate key stores reached through
 * SecurityHelper, with each store named by a certificate's issuer-and-serial key. Lookups, signing
 * and key export all turn a certificate into that name and open the matching store. Signing wraps
 * the data in a PKCS#7 SignedData content info that carries the signer certificate. Self-signed
 * generation builds keys in a shared temporary store, copies them into per-certificate stores and
 * adds the certificates to the certificate store. PKCS#12 import moves a single entry into its
 * store and adds its chain, and key writes made through savePrivateKey and importPkcs12Stream hold
 * SecurityHelper's lock.
 */
package com.elronor.cybervan.helper;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.PublicKeyData;
import com.elronor.crossworks.asn1.ASN1Exception;
import com.elronor.crossworks.message.CertificateChainMessage;
import com.elronor.crossworks.message.Message;
import com.elronor.crossworks.pkcs.pkcs7.ContentInfoStream;
import com.elronor.crossworks.pkcs.pkcs7.SignedDataStream;
import com.elronor.crossworks.pki.DualSelfSignedCertGenerator;
import com.elronor.crossworks.pki.SelfSignedCertGenerator;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.KeyImportOptions;
import com.elronor.crossworks.x509.X509Cert;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.util.DebugLog;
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
 * Holds no instance state; implementing DbConstants brings that interface's constants into scope.
 */
public class KeyStoreHelper implements DbConstants {
	private static KeyStoreHelper instance = null;
	private KeyStoreHelper() {}

	/**
	 * The instance is created on the first call, and the private constructor leaves this method as
	 * the only source of instances.
	 */
	public static KeyStoreHelper getInstance() {
		if(instance == null) {
			instance = new KeyStoreHelper();
		}
		return instance;
	}

	public PrivateKey getPrivateKey(byte[] certBytes) throws ASN1Exception {
		// Parses the encoded certificate first, so malformed bytes raise ASN1Exception before any
		// store is touched.
		return findPrivateKey(new X509Cert(certBytes));
	}

	/**
	 * Retrieve a private key. This method will find a private key
	 * corresponding to the passed in public certificate. If the key
	 * store is not found, the lookup is retried once after a second.
	 * @param cert a public certificate
	 * @return a private key from the system key store
	 */
	public PrivateKey findPrivateKey(X509Cert cert) {
		PrivateKey privateKey = null;
		PrivateKey pk = null;
		// The stored password is fetched first but checked only after the store lookup, so a
		// missing store and a missing password both give null.
		String keyPromptString = SecurityHelper.getCertificatePassword(cert);

		// The store name comes from the certificate's issuer and serial, the same naming every
		// lookup in this class uses.
		String keyName = SecurityHelper.getIssuerAndSerialKey(cert);
		CycloneKeyStore keyStore = getKeyStore(keyName);
		// A missing store gets one retry after one second; an interrupt only ends the wait early,
		// and the retry still runs.
		if(keyStore == null) {
			try{
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			// ignore
			}
			keyStore = SecurityHelper.getKeyStoreByName(keyName);
		}
		if (keyStore == null) return null;
		if (keyPromptString == null) return null;

		try {
			// Signature usage is tested first, so a certificate marked for both uses yields its
			// signing key, and one marked for neither yields null.
			if(SecurityHelper.isSignatureKey(cert)) {
				pk = keyStore.getSigningKey(keyPromptString.toCharArray());
				if (pk == null) return null;
				else {
					privateKey = pk;
				}
			} else if(SecurityHelper.isEncryptionKey(cert)) {
				pk = keyStore.getEncryptionKey(keyPromptString.toCharArray());
				if (pk == null) return null;
				else {
					privateKey = pk;
				}
			} else {
				return null;
			}
		} catch (KeyStoreException e) {
			return null;
		}
		return privateKey;
	}

	/**
	 * Generate a self-signed certificate from encoded public key bytes.
	 */
	public byte[] generateSelfSignedCertificate(String password, byte[] pubKeyBytes, int keyUsage, int numHoursToExpiration, int keyLength, String keyPass) throws Exception {
		// Decodes the public key bytes and delegates to the PublicKeyData overload with every
		// other argument unchanged.
		PublicKeyData publicKey = new PublicKeyData();
		publicKey.decode(pubKeyBytes);
		return generateSelfSignedCertificate(password, publicKey,  keyUsage,  numHoursToExpiration, keyLength, keyPass);
	}

	/**
	 * Generate a self-signed certificate in the temporary key store
	 * (tempKeys.db), save its private keys and add the certificate
	 * to the certificate store.
	 * @param alias					used as key store and private-key password
	 * @return the encoded certificate
	 * @throws Exception
	 */
	public byte[] generateSelfSignedCertificate(
		String password,
		PublicKeyData pubKey,
		int keyUsage,
		int numHoursToExpiration,
		int keyLength,
		String alias)
		throws Exception {

		if (DebugLog.isLevelEnabled(512)) System.out.println("[debugcerts] entered: KeyStoreHelper.generateSelfSignedCertificate()");

		// The alias serves as both the temporary store's pass phrase and the password of the
		// generated keys, which is why the keys below are opened with alias.
		String keyStorePassword = alias;

		SelfSignedCertGenerator gen = new SelfSignedCertGenerator();
		gen.setPublicKey(pubKey);
		gen.setKeyUsage(keyUsage);
		gen.setValidity(numHoursToExpiration, keyLength);
		CycloneKeyStore ks = getTempKeyStore(keyStorePassword);

		// generate writes the new keys and certificate into the temporary store, and they are read
		// back from that store.
		gen.generate(ks, alias);
		X509Cert cert = (X509Cert) ks.getSigningCertificate();

		// Move the newly generated keys into the Auth db
		String certName = SecurityHelper.getIssuerAndSerialKey(cert);
		// Both keys are saved under the one certificate's issuer-and-serial name: the signing key
		// with type 1 and the encryption key with type 2.
		SecurityHelper.savePrivateKey(certName, alias, ks.getSigningKey(alias.toCharArray()), cert, 1);
		SecurityHelper.savePrivateKey(certName, alias, ks.getEncryptionKey(alias.toCharArray()), cert, 2);

		// Import the new certificate into the Auth database.
		SecurityHelper.addCertificateToStore(cert);

		// Reset the keystore in SecurityHelper.
		SecurityHelper.resetRootStore();

		return cert.getEncoded();

	}

	/**
	 * Generate dual self-signed signature and encryption certificates
	 * from encoded public key bytes.
	 */
	public byte[][] generateDualSelfSignedCertificates(
		String password,
		byte[] pubKeyBytes,
		int keyUsage,
		int numHoursToExpiration,
		int keyLength,
		String alias)
		throws Exception {
		PublicKeyData publicKey = new PublicKeyData();
		publicKey.decode(pubKeyBytes);
		// Same decode-and-delegate step as the single-certificate variant.
		return generateDualSelfSignedCertificates( password,
			publicKey,
			keyUsage,
			numHoursToExpiration,
			keyLength,
			alias
			);
	}

	/**
	 * Generate dual self-signed signature and encryption certificates in
	 * the temporary key store (tempKeys.db), save their private keys and
	 * add the certificates to the certificate store.
	 * @param alias					used as key store and private-key password
	 * @return the encoded signing and encryption certificates
	 * @throws Exception
	 */
	public byte[][] generateDualSelfSignedCertificates(String password, PublicKeyData pubKey, int keyUsage, int numHoursToExpiration, int keyLength, String alias) throws Exception {

		if (DebugLog.isLevelEnabled(512)) System.out.println("[debugcerts] entered: KeyStoreHelper.generateDualSelfSignedCertificates()");

		String keyStorePassword = alias;

		// Index 0 holds the signing certificate and index 1 the encryption certificate, and the
		// returned array keeps that order.
		X509Cert[] cert_list = new X509Cert[2];

		DualSelfSignedCertGenerator gen = new DualSelfSignedCertGenerator();

		gen.setPublicKey(pubKey);
		// Both certificates get the same key usage bits and the same validity hours and key
		// length.
		gen.setSigningKeyUsage(keyUsage);
		gen.setEncryptionKeyUsage(keyUsage);
		gen.setSigningValidity(numHoursToExpiration, keyLength);
		gen.setEncryptionValidity(numHoursToExpiration, keyLength);

		CycloneKeyStore ks =  getTempKeyStore(keyStorePassword);

		gen.generate(ks, alias);
		cert_list[0] = (X509Cert) ks.getSigningCertificate();

		// Move the newly generated keys into the Auth db
		String certName1 = SecurityHelper.getIssuerAndSerialKey(cert_list[0]);
		// Here each key is filed under the name of its own certificate: the signing key with type
		// 1 and the encryption key with type 2.
		SecurityHelper.savePrivateKey(certName1, alias, ks.getSigningKey(alias.toCharArray()), cert_list[0], 1);

		cert_list[1] = (X509Cert) ks.getEncryptionCertificate();
		String certName2 = SecurityHelper.getIssuerAndSerialKey(cert_list[1]);
		SecurityHelper.savePrivateKey(certName2, alias, ks.getEncryptionKey(alias.toCharArray()), cert_list[1], 2);

		// Import the new certificates into the Auth database.
		SecurityHelper.addCertificateToStore(cert_list[0]);
		SecurityHelper.addCertificateToStore(cert_list[1]);

		// Reset the keystore in SecurityHelper.
		SecurityHelper.resetRootStore();

		return new byte[][] {cert_list[0].getEncoded(), cert_list[1].getEncoded()};

	}

	public byte[] signData(byte[] data, byte[] cert, String password) throws Exception {
		// Parses the certificate, signs with the SHA-1 default through the overloads below, and
		// copies the result back into a byte array.
		X509Cert tempCert = new X509Cert(cert);
		return VirtualData.valueOf(signData(new VirtualData(data), tempCert, password));
	}

	public VirtualData signData(VirtualData data, X509Cert cert, String password) throws Exception {
		// SHA-1 is the digest used when the caller gives none.
		return signData(data, cert, password, AlgorithmIdentifier.sha1);
	}
	public VirtualData signData(VirtualData data, byte[] cert, String password, AlgorithmIdentifier digestId) throws Exception {
		return signData(data, new X509Cert(cert), password, digestId);
	}

	public VirtualData signData(VirtualData data, X509Cert cert, String password, AlgorithmIdentifier digestId) throws Exception {
		if (DebugLog.isLevelEnabled(512)) System.out.println("[debugcerts] entered: KeyStoreHelper.sign()");
		String keyName = SecurityHelper.getIssuerAndSerialKey(cert);
		char privkeyPassword[] = password.toCharArray();

		// getKeyStore is dereferenced directly, so a store that cannot be found ends in
		// NullPointerException, and the password unlocks the signing key.
		PrivateKey key = getKeyStore(keyName).getSigningKey(privkeyPassword);
		X509Cert[] cert_chain = new X509Cert[1];
		cert_chain[0] = cert;

		// Rewinds the data so the whole content is signed, even if it was read before this call.
		data.setReadPosMarker(0); // read the data from the start
		VirtualDataInputStream is = new VirtualDataInputStream(data);
		VirtualData vd = new VirtualData();
		VirtualDataOutputStream os = new VirtualDataOutputStream(vd);
		// The SignedData is built over the input stream with one signer and a one-element chain
		// holding only the signer certificate, then wrapped in a ContentInfo and written into vd.
		SignedDataStream pb = new SignedDataStream(is);
		pb.addSigner(digestId, cert, key);
		pb.setCertificates(cert_chain);

		ContentInfoStream enc = new ContentInfoStream(pb);
		enc.writeTo(os);
		return vd;
	}

	public byte[] exportCertificateChain(String certificateId, int mode, boolean includeRootCert) throws KeyStoreException, Exception {
		String issuerNameHash;

		// The id is an issuer hash, an underscore and a Base64 serial. Without an underscore,
		// indexOf gives -1 and substring throws StringIndexOutOfBoundsException. For example,
		// "h_AQI=" gives hash "h" and bytes 01 02.
		int pos = certificateId.indexOf('_');
		issuerNameHash = certificateId.substring(0, pos);
		String certIdB64 = certificateId.substring(pos+1);

		// Convert the cert id from base64 bytes to a string BigInteger
		byte[] certIdB2 = Base64.decode(certIdB64);
		// BigInteger reads the bytes as signed two's complement, so 01 02 becomes 258 and a
		// leading byte of 0x80 or more gives a negative serial; the lookup takes the decimal
		// string.
		BigInteger certId = new BigInteger(certIdB2);

		X509Cert cert = SecurityHelper.getCertificateByIssuerAndSerial(issuerNameHash, certId.toString());
		// An unknown certificate returns null instead of throwing.
		if(cert == null) { return null; }

		return exportCertificateChain(cert, includeRootCert);
	}
	public byte[] exportCertificateChain(X509Cert cert, boolean includeRootCert)
		throws KeyStoreException, Exception {

		// The certificate always comes first. With includeRootCert, the chain from SecurityHelper
		// follows it, and a null chain leaves the certificate alone.
		Vector certsToExportList = new Vector();
		certsToExportList.add(cert);
		if(includeRootCert && (SecurityHelper.getCertChain(cert) != null)) {
			certsToExportList.addAll(SecurityHelper.getCertChain(cert));
		}
		X509Cert[] certsToExport =
			(X509Cert[])certsToExportList.toArray(new X509Cert[0]);

		// The list is serialized as a CertificateChainMessage into memory and returned as bytes.
		Message msg = new CertificateChainMessage(certsToExport);
		ByteArrayOutputStream biout = new ByteArrayOutputStream();
		msg.writeTo(biout);
		return biout.toByteArray();
	}

	public byte[] exportKeyBytes(X509Cert cert, String keyStorePassword, String privKeyPassword)
		throws KeyStoreException {

		// A null private-key password falls back to the password SecurityHelper holds for the
		// certificate.
		if(privKeyPassword == null) {
			privKeyPassword = SecurityHelper.getCertificatePassword(cert);
		}

		// The certificate's key type decides whether exportKeyFromStore exports the signing key or
		// the encryption key.
		return exportKeyFromStore(SecurityHelper.getIssuerAndSerialKey(cert), SecurityHelper.getKeyType(cert), keyStorePassword, privKeyPassword);
	}

	public byte[] exportKeyFromStore(String keyName, int type, String keyStorePassword, String privKeyPassword)
		throws KeyStoreException {

		CycloneKeyStore ks = getKeyStore(keyName);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
		// Types 1 and 3 export the signing key; every other value, including 2, exports the
		// encryption key.
		if (type == 1 || type == 3) {
			ks.exportSigningKey(os, keyStorePassword.toCharArray(), privKeyPassword.toCharArray());
		}
		else
		{
			ks.exportEncryptionKey(os, keyStorePassword.toCharArray(), privKeyPassword.toCharArray());
		}
		}
		catch (KeyStoreException e) {
			// On failure the stream is closed and the same KeyStoreException is rethrown, so no
			// partial bytes are returned.
			try {os.close();} catch (IOException ex) {}
			throw e;
		}
		return os.toByteArray();
	}

	public PrivateKey getPrivateKeyFromStore(String keyRingId, String keyStore) throws KeyStoreException {
		if(DebugLog.isLevelEnabled(512)) System.out.println("[debugcerts] entered: KeyStoreHelper.getPrivateKey()");

		PrivateKey key = null;
		CycloneKeyStore ks = getKeyStore(keyRingId);
			// Tries the encryption key first and falls back to the signing key only when that
			// throws; a null returned without an exception is passed through, and the keyStore
			// argument is used as the key password.
			try {
				key = ks.getEncryptionKey(keyStore.toCharArray());
			} catch (KeyStoreException e) {
				key = ks.getSigningKey(keyStore.toCharArray());
			}
		return key;
	}

	public byte[] importPkcs12(String certFilename, String pkcs12Password, String keyPassword)
		throws Exception {
		// importPkcs12Stream closes this file stream once loading ends.
		return importPkcs12Stream(new FileInputStream(certFilename), pkcs12Password, keyPassword);
	}

	public byte[] importPkcs12Stream(InputStream is, String pkcs12Password, String keyPassword)
		throws Exception {

		String currentKeyAlias = null;

		KeyStore pkcs12Keystore = KeyStore.getInstance("pkcs12");
		// The stream is closed in finally whether or not loading succeeds.
		try {
			pkcs12Keystore.load(is, pkcs12Password.toCharArray());
		} finally {
			is.close();
		}

		// Only one entry is accepted, since more than one is rejected here and none below, so the
		// loop runs exactly once.
		if (pkcs12Keystore.size() > 1)
			throw new Exception("Unable to import pkcs#12 keystore with more than a single entry");
		Enumeration en = pkcs12Keystore.aliases();
		if (!en.hasMoreElements())
			throw new KeyStoreException("Unable to import pkcs#12 keystore with no entries or unrecognized format");

		while (en.hasMoreElements()) {
			currentKeyAlias = (String) en.nextElement();

			// Find the destination keyStore
			X509Cert cert = (X509Cert)pkcs12Keystore.getCertificate(currentKeyAlias);
			// The destination is the store named by the entry certificate's issuer and serial.
			CycloneKeyStore dstKeyStore = getKeyStore(SecurityHelper.getIssuerAndSerialKey(cert));
			// Import and store run under SecurityHelper's lock, the same lock savePrivateKey holds
			// while writing keys.
			synchronized(SecurityHelper.getLock()) {
				dstKeyStore.importKey(pkcs12Keystore,currentKeyAlias,pkcs12Password.toCharArray(),keyPassword.toCharArray(),createImportOptions());
				dstKeyStore.store();
			}
			// Add the certificate chain
			Certificate[] chain = pkcs12Keystore.getCertificateChain(currentKeyAlias);
			if (chain != null && chain.length > 0) {
				// Every chain member goes into the certificate store, and self-signed members are
				// also added as trusted.
				for (int i = 0; i < chain.length; i++) {
					SecurityHelper.addCertificateToStore( (X509Cert) chain[i]);
					if ( ( (X509Cert) chain[i]).isSelfSigned()) {
						SecurityHelper.addTrustedCert( (X509Cert) chain[i]);
					}
				}
			}
		}
		// Returns the encoded certificate of the imported entry, the alias the loop last saw.
		return ((X509Cert )pkcs12Keystore.getCertificate(currentKeyAlias)).getEncoded();
	}

	public void savePrivateKey(String keyName, String privKeyPassword, PrivateKey pk, Certificate cert, int type)
		throws KeyStoreException {
		if(DebugLog.isLevelEnabled(512)) System.out.println("[debugcerts] entered: KeyStoreHelper.savePrivateKey()");

		CycloneKeyStore ks = getKeyStore(keyName);
		Certificate cert_list[] = new Certificate[1] ;
		cert_list[0] = cert;
		// A store that cannot be found makes the call return without saving anything and without
		// an exception.
		if(ks != null) {

			synchronized(SecurityHelper.getLock()) {
				if(DebugLog.isLevelEnabled(512)) System.out.println("PrivateKey toString()=" + pk.toString());
				if(DebugLog.isLevelEnabled(512)) System.out.println("PrivateKey password=********");
				// Type 2 sets the encryption key, type 1 the signing key and type 3 both, each
				// with the same password and a one-certificate chain; other values set neither,
				// but the store is still written.
				if(type == 2 || type == 3) {
					ks.setEncryptionKey(pk, privKeyPassword.toCharArray(), cert_list);
				}
				if(type == 1 || type == 3) {
					ks.setSigningKey(pk, privKeyPassword.toCharArray(), cert_list);
				}
				// The change is persisted before resetRootStore runs, and both steps stay inside
				// the lock.
				ks.store();

				// Reset the keystore.
				SecurityHelper.resetRootStore();
			}
		}

	}

	public PrivateKey getEncryptionKey2(String ksName, String keyKeyPassword) throws KeyStoreException {
		// The store is not checked for null, so a missing store ends in NullPointerException here
		// and in getSigningKey2.
		return getKeyStore(ksName).getEncryptionKey(keyKeyPassword.toCharArray());
	}

	public PrivateKey getSigningKey2(String ksName, String keyKeyPassword) throws KeyStoreException {
		return getKeyStore(ksName).getSigningKey(keyKeyPassword.toCharArray());
	}

	private KeyImportOptions createImportOptions() {
		// Builds a fresh options object for each import, pointing at SecurityHelper's certificate
		// store and key store and using the controller's default option.
		KeyImportOptions copyOptions = new KeyImportOptions();
		copyOptions.setCertificateStore(SecurityHelper.getCertificateStore());
		copyOptions.setKeyStore(SecurityHelper.getKeyStore());
		copyOptions.setOption(ControllerState.defaultOption);
		return copyOptions;
	}

	/********************************************************************
	 * PRIVATE METHODS
	 ********************************************************************/

	// This method will retrieve the private key store that is assigned to
	// the given certificate
	private CycloneKeyStore getKeyStore(String keyStoreName) {
		// findPrivateKey and savePrivateKey check this result for null, while the other callers
		// use it directly.
		return SecurityHelper.getKeyStoreByName(keyStoreName);
	}

	/**
	 * Opens the temporary key store with the given pass phrase.
	 */
	private CycloneKeyStore getTempKeyStore(String passPhrase) {
		// Both certificate generators open this one temporary store file, and the keys they create
		// there are then copied out with SecurityHelper.savePrivateKey.
		return SecurityHelper.openKeyStore("keys/tempKeys.db", passPhrase);
	}
}
