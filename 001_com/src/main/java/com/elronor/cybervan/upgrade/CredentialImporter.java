/*
 * Reads credential records from an upgrade data stream and writes them into the security store,
 * one record per call chosen by a numeric request code. Calls share state through the certificate
 * and encryptedKey fields. A certificate record and a 65532 key-string record must therefore come
 * before the 65533 private-key record that uses them. The version given at construction decides
 * whether older or newer record layouts are parsed.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.Encryption;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;

class CredentialImporter {
	/**
	 * Decrypts encryptedKey into the keystore password, and in the newer format also decrypts the
	 * PKCS#8 key bytes.
	 */
	private String keystorePassword;
	/**
	 * Export format version; anything below 3.00 selects the older layouts.
	 */
	private float version;
	/**
	 * Null until a 65532 record is imported; read only by the 65533 branch.
	 */
	private String encryptedKey;
	/**
	 * Holds the certificate from the most recent 65534, 65531 or 65535 record; 65533 takes its
	 * alias and chain from it.
	 */
	private CrossworksCertificate certificate;

	CredentialImporter(float version, String keystorePassword) {
		this.version = version;
		this.keystorePassword = keystorePassword;
		// Outside remote mode the toolbox is put into server mode before any import runs.
		if(!SecurityHelper.isRemoteMode())
			Toolbox.setServerMode(true);
	}

	/**
	 * Accepts exactly the five codes that importCredentials handles; for any other code
	 * importCredentials returns false.
	 */
	boolean isValidRequestCode(int requestCode) {
		if(requestCode == 65534 || requestCode == 65531
			|| requestCode == 65532
			|| requestCode == 65535 || requestCode == 65533)
			return true;
		return false;
	}

	boolean importCredentials(int requestCode, DataFileReader recordInput) throws IOException, ClassNotFoundException,
		Asn1Exception, KeyStoreException {
		UpgradeDataReader upgradeReader;

		// 65534 stores the certificate and also trusts it, while 65531 only stores it.
		if(requestCode == 65534) {
			certificate = (new UpgradeDataReader(recordInput)).readCertificate();
			try {
				SecurityHelper.storeCertificate(certificate);
				SecurityHelper.addTrustedCertificate(certificate);
			} catch(Exception e) {
				throw new KeyStoreException(e.toString());
			}
		} else if(requestCode == 65531) {
			certificate = (new UpgradeDataReader(recordInput)).readCertificate();
			try {
				SecurityHelper.storeCertificate(certificate);
			} catch(Exception e) {
				throw new KeyStoreException(e.toString());
			}
		} else if(requestCode == 65532) {
			// Only kept here; it is decrypted later, when a 65533 record arrives.
			encryptedKey = (new UpgradeDataReader(recordInput)).readString();
		} else if(requestCode == 65535) {
			certificate = (new UpgradeDataReader(recordInput)).readCertificate();
			boolean addToKs;
			// Older records carry no trust flag, so the certificate is always trusted: version 2.5
			// reads no boolean, while 3.0 reads one and may skip trusting.
			if(version < 3.00f)
				addToKs = true;
			else
				addToKs = recordInput.readBoolean();
			try {
				SecurityHelper.storeCertificate(certificate);
				if(addToKs)
					SecurityHelper.addTrustedCertificate(certificate);
			} catch(Exception e) {
				throw new KeyStoreException(e.toString());
			}
		} else if(requestCode == 65533) {
			// The alias comes from the issuer and serial of the certificate imported earlier.
			String alias = SecurityHelper.getIssuerSerialKey(certificate);
			String ksPassword = Encryption.decrypt(keystorePassword, encryptedKey);
			if(version < 3.00f) {
				// older exports carry the raw RSA CRT components
				BigInteger[] keyData;
				upgradeReader = new UpgradeDataReader(recordInput);
				// The eight values are passed in RSAPrivateCrtKeySpec constructor order: modulus,
				// public exponent, private exponent, both primes, both prime exponents and the
				// coefficient.
				keyData = upgradeReader.readKeyPair().getPrivateKey().getKeyData();
				try {
					RSAPrivateCrtKeySpec keyspec = new RSAPrivateCrtKeySpec(keyData[0], keyData[1], keyData[2],
						keyData[3], keyData[4], keyData[5], keyData[6], keyData[7]);
					KeyFactory keyfactory = KeyFactory.getInstance(AlgorithmIdentifier.rsa.getTransformation());
					PrivateKey pk = keyfactory.generatePrivate(keyspec);
					// If no key is produced, nothing is saved and the import still returns true.
					if(pk != null)
						SecurityHelper.savePrivateKey2(alias, ksPassword, pk, new CrossworksCertificate[] { certificate },
							SecurityHelper.getKeyUsageType(certificate));
				} catch(Exception e) {
					System.out.println(e.toString());
					// A failure in the old format makes the import return false. In the newer
					// format it does the same.
					return false;
				}
			} else {
				upgradeReader = new UpgradeDataReader(recordInput);
				// The first password, label and encrypted block are read only to advance the
				// stream. The key comes from a second block, read only when the flag is true.
				upgradeReader.readPassword();
				upgradeReader.readLabel();
				upgradeReader.decryptBytes(keystorePassword);
				if(upgradeReader.readFlag()) {
					try {
						upgradeReader.readPassword();
						upgradeReader.readLabel();
						byte[] b;
						b = upgradeReader.decryptBytes(keystorePassword);
						PKCS8EncodedKeySpec pkcsSpec = new PKCS8EncodedKeySpec(b);
						KeyFactory keyfactory = KeyFactory.getInstance("RSA");
						PrivateKey privateKey = keyfactory.generatePrivate(pkcsSpec);
						SecurityHelper.savePrivateKey2(alias, ksPassword, privateKey, new CrossworksCertificate[] { certificate },
							SecurityHelper.getKeyUsageType(certificate));
					} catch(Exception e) {
						System.out.println(e.toString());
						return false;
					}
				}
			}
		} else {
			return false;
		}
		// Also reached when the newer-format flag is false, so a record without a second key block
		// counts as success.
		return true;
	}

	/**
	 * Builds an ASN.1 SEQUENCE holding a version integer followed by the eight CRT values in
	 * RSAPrivateKey order. It returns the encoding, or null if encoding throws Asn1Exception.
	 */
	private byte[] encodeRsaPrivateKey(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent, BigInteger prime1, 
			BigInteger prime2, BigInteger exponent1, BigInteger exponent2, BigInteger coefficient) {
		Asn1Collection sequence = new Asn1Sequence();
		sequence.addComponent(new IntegerType(1));		// version
		sequence.addComponent(new IntegerType(modulus));
		sequence.addComponent(new IntegerType(publicExponent));
		sequence.addComponent(new IntegerType(privateExponent));
		sequence.addComponent(new IntegerType(prime1));
		sequence.addComponent(new IntegerType(prime2));
		sequence.addComponent(new IntegerType(exponent1));
		sequence.addComponent(new IntegerType(exponent2));
		sequence.addComponent(new IntegerType(coefficient));
		
		try {
			Asn1Dumper reader = new Asn1Dumper(sequence);
			return(reader.encode());
		} catch (Asn1Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
