package com.elronor.remote;

import java.util.Vector;

import org.apache.soap.rpc.Parameter;

/**
 * Remote client that Interchange uses communicate with the 
 * Remote security server.
 */
public class RemoteSecurityHelperStub extends InterchangeSoapStub {

  /* (non-Javadoc)
	 * @see com.elronor.remote.InterchangeSoapStub#getServiceUri()
	 */
	protected String getServiceUri() {
		return SERVICE_URN;
	}
	
	/** The serivce URN */
	private static final String SERVICE_URN =
		"urn:com.elronor.remote.RemoteSecurityHelper";

   /**
	* Get the issuer certitificate for the specified certificate
	* @param bCert Certificate
	*/
	public byte[] getIssuerCertificate(byte[] bCert) throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"bCert",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				bCert,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("getIssuerCertificate", params).getBytes();
	}

   /**
	* Generate a single self-signed certificate on the server.
	* @param alias Alias
	* @param bUserName User name
	* @param keyLength Length of key
	* @param key_password Password
	* @param timeField See java.util.Calendar.DAY_OF_MONTH for example
	* @param timeValue Count of time-unit (for example 3 weeks would passed in as timeField=Calendar.WEEK and timeValue=3)
	* @throws Exception
	*/
	public byte[] generateSingleSelfSignedCertificate(
		String alias,
		byte[] bUserName,
		int keyLength,
		String key_password,
		int timeField,
		int timeValue)
		throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"alias",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				alias,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"bUserName",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				bUserName,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"keyLength",
				(classInteger != null
					? classInteger
					: (classInteger = loadClass("java.lang.Integer"))),
				new Integer(keyLength),
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"key_password",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				key_password,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"timeField",
				(classInteger != null
					? classInteger
					: (classInteger = loadClass("java.lang.Integer"))),
				new Integer(timeField),
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"timeValue",
				(classInteger != null
					? classInteger
					: (classInteger = loadClass("java.lang.Integer"))),
				new Integer(timeValue),
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("generateSingleSelfSignedCertificate", params).getBytes();
	}

   /**
	* Generate dual self-signed certificates on the server.
	* @param alias Alias
	* @param bUserName User name
	* @param keyLength Length of key
	* @param key_password Password
	* @param timeField See java.util.Calendar.DAY_OF_MONTH for example
	* @param timeValue Count of time-unit (for example 3 weeks would passed in as timeField=Calendar.WEEK and timeValue=3)
	* @throws Exception
	*/
	public byte[][] generateDualSelfSignedCertificates(
		String alias,
		byte[] bUserName,
		int keyLength,
		String key_password,
		int timeField,
		int timeValue)
		throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"alias",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				alias,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"bUserName",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				bUserName,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"keyLength",
				(classInteger != null
					? classInteger
					: (classInteger = loadClass("java.lang.Integer"))),
				new Integer(keyLength),
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"key_password",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				key_password,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"timeField",
				(classInteger != null
					? classInteger
					: (classInteger = loadClass("java.lang.Integer"))),
				new Integer(timeField),
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"timeValue",
				(classInteger != null
					? classInteger
					: (classInteger = loadClass("java.lang.Integer"))),
				new Integer(timeValue),
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("generateDualSelfSignedCertificates", params).getBytesBytes();
	}

   /**
	* Get the private key for the certificate with the specified alias (if applicable)
	* @param sz_user_alias Alias for the certificate
	* @param sz_password Password for the private key
	* @throws Exception
	*/
	public byte[] getPrivateKey(String sz_user_alias, String sz_password)
		throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"alias",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				sz_user_alias,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"password",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				sz_password,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("getPrivateKey", params).getBytes();
	}

   /**
	* Get the encryption key for the specified user
	* @param sz_username User name
	* @param sz_password Password for the private key
	* @throws Exception
	*/
	public byte[] getEncryptionKey(String sz_username, String sz_password)
		throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"username",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				sz_username,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"password",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				sz_password,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("getEncryptionKey", params).getBytes();
	}

   /**
	* Get the signing key for the specified user
	* @param sz_username User name
	* @param sz_password Password for the private key
	* @throws Exception
	*/
	public byte[] getSigningKey(String sz_username, String sz_password)
		throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"username",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				sz_username,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"password",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				sz_password,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("getSigningKey", params).getBytes();
	}

   /**
	* Get the certificate with the specified issuer and serial number
	* @param sz_issuer Issuer (name of certificate)
	* @param sz_serial Serial number
	* @throws Exception
	*/
	public byte[] getCertificate(String sz_issuer, String sz_serial)
		throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"sz_issuer",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				sz_issuer,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"sz_serial",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				sz_serial,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("getCertificate", params).getBytes();
	}

   /**
	* Add a certificate to the keystore.
	* @param bCert Certificate to add
	* @throws Exception
	*/
	public byte[] addCertificate(byte[] bCert) throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"bCert",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				bCert,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("addCertificate", params).getBytes();
	}

   /**
	* Delete the certificate with the specified issuer and serial number
	* @param sz_issuer Issuer (name of certificate)
	* @param sz_serial Serial number
	* @throws Exception
	*/
	public void deleteCertificate(String sz_issuer, String sz_serial)
		throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"sz_issuer",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				sz_issuer,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"sz_serial",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				sz_serial,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		invokeSoapCall("deleteCertificate", params);
	}

	/**
	* Return the enumeration of all certificates in the key store.
	*/
	public byte[][] enumerateCertificates() throws Exception {
		Vector params = new Vector();
		return invokeSoapCall("enumerateCertificates", params).getBytesBytes();
	}

	/**
	* Add a CRL to the CertStore
	* @param bCRL CRL to set
	* @throws Exception
	*/
	public void setCRL(byte[] bCRL) throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"bCRL",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				bCRL,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		invokeSoapCall("setCRL", params);
	}

	/**
	* Delete all CRLs from the specified issuer
	* @param sz_issuer Issuer to delete CRL's from
	* @throws Exception
	*/
	public void deleteCRL(String sz_issuer) throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"sz_issuer",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				sz_issuer,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		invokeSoapCall("deleteCRL", params);
	}

	/**
	* Save certificate store
	*/
	public void saveCertStore() throws Exception {
		Vector params = new Vector();
		invokeSoapCall("saveCertStore", params);
	}

	/**
	* Get the KeyPair with the specified certificate.
	* @param name Name of certificate.
	* @param password Password for certificate.
	* @param bCert byte array of certificate
	* @return byte arrays corresponding to a KeyPair.
	*/
	public byte[][] getKeyPair(String name, String password, byte[] bCert) 
		throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"name",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				name,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"password",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				password,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"bCert",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				bCert,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("getKeyPair", params).getBytesBytes();
	}
	
	/**
	* Save a private key. 
	*
	* @param alias the key alias
	* @param password the key password
	* @param bPrivateKey private key
	* @param bCert certificate
	* @param keyUsage key usage
	*/
	public void savePrivateKey(String alias, String password, byte[] bPrivateKey,
			byte[] bCert, int keyUsage) throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"alias",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				alias,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"password",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				password,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"bPrivateKey",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				bPrivateKey,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"bCert",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				bCert,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"keyUsage",
				(classInteger != null
					? classInteger
					: (classInteger = loadClass("java.lang.Integer"))),
				new Integer(keyUsage),
				"http://schemas.xmlsoap.org/soap/encoding/"));
		invokeSoapCall("savePrivateKey", params);
	}
	
	/**
	 * Get the certificate chain for a given certificate.
	 * 
	 * @param bCert certificate
	 * @return certificate chain
	 */
	public byte[][] getCertChain(byte[] bCert) throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"bCert",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				bCert,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("getCertChain", params).getBytesBytes();	
	}
	
	/**
	 * Check if a certificate is trusted.
	 * 
	 * @param bCert certificate
	 * @return true if the certificate is trusted, false otherwise.
	 */
	public boolean isTrusted(byte[] bCert) throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"bCert",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				bCert,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("isTrusted", params).booleanValue();
	}
	
	/**
	 * Check if a certificate is a certificate entry.
	 * 
	 * @param bCert certificate
	 * @return true if certificate is in a certificate entry, 
	 * false otherwise.
	 */
	public boolean isCertificateEntry(byte[] bCert) throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"bCert",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				bCert,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("isCertificateEntry", params).booleanValue();
	}
	
	/**
	 * Add a trusted certificate.
	 * 
	 * @param bCert certificate
	 */
	public void addTrustedCert(byte[] bCert) 
		throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"bCert",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				bCert,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		invokeSoapCall("addTrustedCert", params);		
	}
	
	/**
	 * Remove a trusted certificate.
	 * 
	 * @param bCert certificate
	 */
	public void removeTrustedCert(byte[] bCert) 
		throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"bCert",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				bCert,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		invokeSoapCall("removeTrustedCert", params);		
	}

	/**
	 * Get the root store certificates from the keystore.
	 * 
	 * @return array of certificates.
	 */
	public byte[][] getRootStoreCertificates() throws Exception {
		Vector params = new Vector();
		return invokeSoapCall("getRootStoreCertificates", params).getBytesBytes();
	}
	
	/**
	 * This function creates a P12 file that can be used by browsers
	 * to import a private key and certificate.
	 * 
	 * @param szCertName alias for the certificate.
	 * @param objectIndex key usage.
	 * @param szPasswordFile password assigned to the file.
	 * @param szPasswordKeys password assigned to the keys.
	 * @return P12 file.
	 */
	public byte[] convertCertToP12(String szCertName, int objectIndex, String szPasswordFile, String szPasswordKeys)
		throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"name",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				szCertName,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"usage",
				(classInteger != null
					? classInteger
					: (classInteger = loadClass("java.lang.Integer"))),
				new Integer(objectIndex),
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"filePassword",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				szPasswordFile,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"keysPassword",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				szPasswordKeys,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("convertCertToP12", params).getBytes();
	}
	
	/**
	 * This function creates a P7C file that can be used by browsers
	 * to import a certificate.
	 * 
	 * @param szCertName alias for the certificate.
	 * @param usage key usage.
	 * @param bIncludeSigKey sent as the "allCerts" flag.
	 * @return P7C file.
	 */
	public byte[] convertCertToP7c(String szCertName, int usage, boolean bIncludeSigKey) 
		throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"name",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				szCertName,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"usage",
				(classInteger != null
					? classInteger
					: (classInteger = loadClass("java.lang.Integer"))),
				new Integer(usage),
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"allCerts",
				(classBoolean != null
					? classBoolean
					: (classBoolean = loadClass("java.lang.Boolean"))),
				new Boolean(bIncludeSigKey),
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("convertCertToP7c", params).getBytes();
	}
	
	/**
	 * This function signs a chunk of data using MD5 hashing and the private key 
	 * identified by the given certificate.
	 * 
	 * @param data the data that will be signed
	 * @param cert the certificate that references the signing key
	 * @param passwd the password
	 * @return a signed message 
	 */
	public byte[] signMD5(byte[] data, byte[] cert, String passwd) throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"data",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				data,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"bCert",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				cert,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"password",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				passwd,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("signMD5", params).getBytes();
	}

	/**
	 * This function imports a P12 file and its certificate
	 * into the keystore.
	 * @param filebytes P12 file
	 * @param szPasswordP12 password of P12 file
	 * @param szNewPassword new password.
	 */	
	public byte[] importP12KeysAndCerts(byte[] filebytes, String szPasswordP12, String szNewPassword) throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"filebytes",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				filebytes,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"filePassword",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				szPasswordP12,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"newPassword",
				(classString != null
					? classString
					: (classString = loadClass("java.lang.String"))),
				szNewPassword,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("importP12KeysAndCerts", params).getBytes();	
	}

	static Class byteArrayClass;
	static Class classString;
	static Class classInteger;
	static Class classBoolean;

	/**
	 * Load a class name via the
	 * Class.forName interface.
	 */
	static Class loadClass(String sz_class_name) {
		try {
			return Class.forName(sz_class_name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
