package com.elronor.crossworks.pse;

import com.elronor.crossworks.CertStoreHandler;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.KeyUsage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;

/**
 * The publicly accessible key storage implementation.
 */
public class CycloneKeyStore
{
  /**
   * Neither SIGN nor ENCRYPT is read by the code in this class.
   */
  static final int SIGN = 1;
  static final int ENCRYPT = 2;
  
	/**
	 * Cache of loaded stores keyed by store path. Every instance opened on the same path shares
	 * one KeyStoreInfo and therefore one KeyStore object. That shared object is what all the
	 * synchronized blocks below lock on.
	 */
	static java.util.HashMap keyStores = new java.util.HashMap();

	String _alias;
	KeyStoreInfo keyStoreInfo;
	static boolean debug;

  /**
   * Read once when the class loads: debug output is on only when the pse.debug system property
   * equals "true", ignoring case.
   */
  static
	{ 
		if (java.lang.System.getProperty("pse.debug", "false").equalsIgnoreCase("true"))
	    	debug = true;
	  	else
	    	debug = false;


  		if (java.lang.System.getProperty("pse.debug", "false").equalsIgnoreCase("true"))
    		debug = true;
  		else
    		debug = false;
	}

	/**
	 * Creates an instace of the KeyStore.
	 * @param storePath the fully qualified path to the key store.
	 * @param password the password to the key store.
	 * @return the CycloneKeyStore instance.
	 * @exception KeyStoreException if the key store cannot be loaded or locked.
	 */
	public static CycloneKeyStore getInstance(String storePath, String alias, char[] password) throws KeyStoreException
	{
		// Always a new instance, but the key store behind it comes from the shared cache.
		return new CycloneKeyStore(storePath, alias, password);
	}

  /**
   * Reloads the cached key store for the given path, if there is one.
   */
  public static synchronized void refresh(String storePath) throws KeyStoreException {

    // Does nothing when the path has never been loaded. The reload replaces the KeyStore object
    // inside the cached info, so later synchronized blocks lock on the new object.
    KeyStoreInfo info = (KeyStoreInfo) keyStores.get(storePath);
    if (info != null)
      info.load();

  }

  /**
   * Synchronized on the class so two callers cannot load the same path twice. The password only
   * matters on the first load of a path; later calls return the cached store whatever password
   * they pass.
   */
  static synchronized KeyStoreInfo loadKeyStore(String storePath, char[] storePassword) throws KeyStoreException {

    KeyStoreInfo info = (KeyStoreInfo)keyStores.get(storePath);

    if (info == null) {

      info = new KeyStoreInfo(storePath, storePassword);
      // Loaded before it is cached, so a failed load leaves no cache entry and the next call tries
      // again.
      info.load();
      keyStores.put(storePath, info);

    }

    return info;

  }

  /**
   * Creates an instance of the key store.
   * @param storePath the fully qualified path to the key store.
   * @param password the password for the key store.
   * @exception KeyStoreException if the key store cannot be loaded or locked.
   */
  public CycloneKeyStore(String storePath, String alias, char[] password) throws KeyStoreException
  {

    // The alias is not checked against the store; it only serves as the prefix for the signing and
    // encryption aliases.
    keyStoreInfo = loadKeyStore(storePath, password);

	  _alias = alias;

	}

  /**
   * Lists all the aliases handled by the key storage.
   * @return a list of the aliases (Strings), stored in _this_ CycloneKeyStore.
   * @exception KeyStoreException if the aliases cannot be
   * @exception enumerated.
   */
	public Enumeration aliases() throws KeyStoreException
	{
    synchronized(getKeyStore()) {
      return getKeyStore().aliases();
    }
	}

  /**
   * A null chain gives null. Otherwise order and length are kept, and a null element stays null.
   */
  protected  CrossworksCertificate[] convertToCrossworksX509Certificates(Certificate chain[]) throws KeyStoreException
  {
    if(null == chain)
      return null;

    CrossworksCertificate[] result = new CrossworksCertificate[chain.length];
    for(int iCounter = 0; iCounter < chain.length; iCounter++)
      result[iCounter] = convertToCrossworksX509Certificate(chain[iCounter]);
    return result;
  }

  /**
   * Certificates of another class are rebuilt from their encoded form. ASN.1 and encoding failures
   * are rethrown as KeyStoreException.
   */
  protected  CrossworksCertificate convertToCrossworksX509Certificate(Certificate cert) throws KeyStoreWrappedException
  {
    try
    {
      if(null == cert)
        return null;
      if(cert instanceof CrossworksCertificate)
        return (CrossworksCertificate)cert;
      else
        return new CrossworksCertificate(cert.getEncoded());
    }
    catch(com.elronor.crossworks.asn1.Asn1Exception asn1ex)
    {
        throw new KeyStoreWrappedException(asn1ex);
    }
    catch(java.security.cert.CertificateEncodingException certex)
    {
        throw new KeyStoreWrappedException(certex);
    }
  }

  /**
   * Deletes the certificate from the key storage.
   * @param alias the alias of the certificate to delete.
   * @exception KeyStoreException the exception could be thrown if
   * @exception  the alias is not the name of a certificate, or the
   * @exception certificate cannot be removed.
   */
  public void deleteCertificateEntry(String alias) throws KeyStoreException
  {
    synchronized(getKeyStore()) {
      if (!getKeyStore().isCertificateEntry(alias)) {
        throw new KeyStoreException("Can't delete certificate entry");
      }

      getKeyStore().deleteEntry(alias);
    }
  }

  /**
   * permanently removes entries for the key from the storage.
   * @param alias the alias of the key to delete.
   * @exception KeyStoreException the exception could be thrown if
   * @exception  the alias is not the name of a key, or the
   * @exception entry cannot be removed.
   */
  public void deleteKey(String alias) throws KeyStoreException
  {
     synchronized(getKeyStore()) {
       if (!getKeyStore().isKeyEntry(alias)) {
         throw new KeyStoreException("Can't delete key entry");
       }

       getKeyStore().deleteEntry(alias);
     }
  }

  /** Exports the encryption key. */

  public void exportEncryptionKey(OutputStream out, char[] storePassword, char[] keyPassword) throws KeyStoreException
  {
    exportKey(getEncryptionAlias(), out, storePassword, keyPassword);
  }

  /** Exports the signing key. */
  public void exportSigningKey(OutputStream out, char[] storePassword, char[] keyPassword) throws KeyStoreException
  {
    exportKey(getSigningAlias(), out, storePassword, keyPassword);
  }

  /** Exports the requested key. */
  public void exportKey(String alias, OutputStream out, char[] storePassword, char[] keyPassword) throws KeyStoreException
  {
    try
    {
      // Builds a fresh PKCS#12 store in memory. load(null, null) is required to initialise an
      // empty store before an entry can be set.
      java.security.KeyStore store = java.security.KeyStore.getInstance("pkcs12");
      store.load(null,null);

      synchronized(getKeyStore()) {
        // keyPassword only unlocks the key in this store. The exported entry is protected by
        // storePassword.
        PrivateKey key = getKey(alias, keyPassword);
        Certificate chain[] = getCertificateChain(alias);

        // The exported entry is named by this instance's base alias, whatever alias was read.
        store.setKeyEntry(_alias, key, storePassword, chain);
     }

      // Written outside the lock; the in-memory copy no longer depends on the shared store.
      store.store(out, storePassword);
    }
    catch(CertificateException certex)
    {
      throw new KeyStoreWrappedException(certex);
    }
    catch(IOException ioex)
    {
      throw new KeyStoreWrappedException(ioex);
    }
    catch(NoSuchAlgorithmException nsex)
    {
      throw new KeyStoreWrappedException(nsex);
    }
  }

	/**
	 * Determines the alias that is associated with the certificate
	 * in the key storage.
	 * @param cert the certificate to get the alias for.
   * @exception KeyStoreException the exception can be thrown
   * @exception if the certificate cannot be accessed for any reason.
	 */
	public String getCertificateAlias(Certificate cert) throws KeyStoreException
	{
    synchronized(getKeyStore()) {
      return getKeyStore().getCertificateAlias(cert);
    }
	}

  /**
   * Get the certificate associated with the alias.
   * @param alias the alias for which the certificate is requested.
   * @exception KeyStoreException the perminant or temporary state of the
   * @exception key storage prevents recovery of the certificate.
   */
  public Certificate getCertificate(String alias)
              throws KeyStoreException
  {
    synchronized(getKeyStore()) {
      return convertToCrossworksX509Certificate(
        getKeyStore().getCertificate(alias));
    }
  }

  /**
   * Convenience method that is synonymous with calling getCertificate(alias);
   */
  public Certificate getCertificateEntry(String alias)
              throws KeyStoreException
  {
    return getCertificate(alias);
  }

  /**
   * Gets the complete chain of certificates associated with the given name.
   * @param alias the name for whom the certificate chain is requested.
   * @exception KeyStoreException the underlying certificate store has encountered
   * @exception an error and cannot accuralty complete the request.
   */
  public Certificate[] getCertificateChain(String alias)
              throws KeyStoreException
  {
    synchronized(getKeyStore()) {
      return convertToCrossworksX509Certificates(
        getKeyStore().getCertificateChain(alias));
    }
  }


  /**
   * Get the private key associated with the alias.
   * @param password the password to unlock the private key.
   * @exception KeyStoreException if there is no key for the alias or the password to the private key is incorrect.
   */
  public PrivateKey getKey(String alias, char[] password)
              throws KeyStoreException
  {
    try {

      PrivateKey key;

      synchronized(getKeyStore()) {
        // The cast fails with ClassCastException if the alias holds a key that is not a private
        // key.
        key = (PrivateKey)getKeyStore().getKey(alias, password);
      }

      // A missing alias or a certificate-only entry yields null, which is reported as an exception
      // instead.
      if (key == null)
        throw new KeyStoreException("No private key associated with the given alias: " + alias);

      return key;
    }
    catch(NoSuchAlgorithmException nsae) {
      throw new KeyStoreWrappedException(nsae);
    }
    catch(java.security.UnrecoverableKeyException unre) {
      unre.printStackTrace();
      throw new KeyStoreWrappedException(unre);
    }
  }

  /**
   * Get the alias for the Encryption components of this PSE.
   */
  public String getEncryptionAlias() {
    // For example, a base alias "partner" gives "partner_Encryption".
    return _alias + "_Encryption";
  }

  /**
   * Get the certificate stored under the encryption alias; this is provided
   * as a convenience method which is synonymous with calling
   * getCertificate(alias).
   */
  public Certificate getEncryptionCertificate() throws KeyStoreException {
    return getCertificate(getEncryptionAlias());
  }

  /**
   * Get the certificate chain stored under the encryption alias.  This is synonymous
   * with calling getCertificateChain(alias).
   */
  public Certificate[] getEncryptionCertificateChain() throws KeyStoreException {
     synchronized(getKeyStore()) {
      return convertToCrossworksX509Certificates(
        getKeyStore().getCertificateChain(getEncryptionAlias()));
    }
  }

  /**
   * Get the encryption key; returns the encryption key associated with this
   * CycloneKeyStore as stored under the encryption alias; this call is
   * synonymous with calling getKey(alias).
   */
  public PrivateKey getEncryptionKey(char[] password) throws KeyStoreException {
    return getKey(getEncryptionAlias(), password);
  }

  /**
   * Get the alias for the Signing components of this PSE.
   */
  public String getSigningAlias() {
    // For example, a base alias "partner" gives "partner_Signing".
    return _alias + "_Signing";
  }

  /**
   * Get the certificate stored under the signing alias; this is provided
   * as a convenience method which is synonymous with calling getCertificate(alias).
   */
  public Certificate getSigningCertificate()
              throws KeyStoreException
  {
    return getCertificate(getSigningAlias());
  }

  /**
   * Get the certificate chain stored under the signing alias; this is provided
   * as a convenience method which is synonymous with calling getCertificateChain(alias).
   */
  public Certificate[] getSigningCertificateChain()
              throws KeyStoreException {
      synchronized(getKeyStore()) {
      return convertToCrossworksX509Certificates(
        getKeyStore().getCertificateChain(getSigningAlias()));
    }
  }

  /**
   * Get the signing key; returns the signing key associated with this
   * CycloneKeyStore as stored under the signing alias; this call is
   * synonymous with calling getKey(alias).
   */
  public PrivateKey getSigningKey(char[] password)
              throws KeyStoreException
  {
    return getKey(getSigningAlias(), password);
  }

  /**
   * Read in the given pkcs12 keystore, and import the key stored under the alias as an encryption key.
   * @param pkcs12 The source pkcs12 keystore.
   * @param alias the alias to be imported.
   * @param importKeyPassword the password that protects the private key in the key store.
   * @param storeKeyPassword the password to be associated with this private key for future
   * retrieval from the key store.
   * @exception KeyStoreException if there is an error accessing the requested alias,
   * or the underlying persistent state of the CycloneKeyStore.
   */
  public void importEncryptionKey(KeyStore pkcs12, String alias, char[] importKeyPassword,
                                  char[] storeKeyPassword)
    throws KeyStoreException {
    try {
      // A null key from the source is passed on, and setKey then rejects it with
      // IllegalArgumentException.
      PrivateKey key = (PrivateKey)pkcs12.getKey(alias, importKeyPassword);
      Certificate chain[] = pkcs12.getCertificateChain(alias);
      setEncryptionKey(key, storeKeyPassword, chain);
    }
    catch(NoSuchAlgorithmException nsae) {
      throw new KeyStoreWrappedException(nsae);
    }
    catch(java.security.UnrecoverableKeyException unre) {
      throw new KeyStoreWrappedException(unre);
    }
  }

  /**
   * Read in the given pkcs12 keystore, and import its single entry.
   * @param in The source keystore.
   * @param importKeyStorePassword the password that protects the source key store and its private key.
   * @param importKeyPassword the password to be associated with the private key for future
   * retrieval from this key store.
   * @exception KeyStoreException if there is an error accessing the requested alias,
   * or the underlying persistent state of the CycloneKeyStore.
   */
  public void importKey
                  (
                    InputStream  in,
                    char[]       importKeyStorePassword,
                    char[]       importKeyPassword,
                    CertStoreHandler chainchecker
                  )
                   throws KeyStoreException,
                          CertificatePathException
  {

    try
    {
      java.security.KeyStore pkcs12store = java.security.KeyStore.getInstance("pkcs12");
      try {
        pkcs12store.load(in, importKeyStorePassword);
      } finally {
        // The stream is closed whether or not loading succeeds.
        in.close();
      }

      // Only a store with exactly one entry is accepted. The loop below therefore runs once.
      if(pkcs12store.size() > 1)
        throw new KeyStoreException("Unable to import pkcs#12 keystore with more than a single entry");

      Enumeration aliases = pkcs12store.aliases();
      if(!aliases.hasMoreElements())
        throw new KeyStoreException("Unable to import pkcs#12 keystore with no entries or unrecognized format");

      while(aliases.hasMoreElements())
      {
        importKey(pkcs12store, (String) aliases.nextElement(), importKeyStorePassword, importKeyPassword, chainchecker);
      }
    }
    catch(CertificateException certex)
    {
      throw new KeyStoreWrappedException(certex);
    }
    catch(IOException ioex)
    {
      throw new KeyStoreWrappedException(ioex);
    }
    catch(NoSuchAlgorithmException nsex)
    {
      throw new KeyStoreWrappedException(nsex);
    }
  }

  /**
   * Read in the given pkcs12 keystore, and import the single key stored.
   * @throws CertificatePathException
   * @param pkcs12 The source pkcs12 keystore.
   * @param importAlias the alias to be imported.
   * @param importKeyStorePassword the password that protects the private key in the source key store.
   * @param importKeyPassword the password to be associated with this private key for future
   * retrieval from this key store.
   * @exception KeyStoreException if there is an error accessing the requested alias,
   * or the underlying persistent state of the CycloneKeyStore.
   */
  public void importKey
                  (
                    KeyStore     pkcs12,
                    String       importAlias,
                    char[]       importKeyStorePassword,
                    char[]       importKeyPassword,
                    CertStoreHandler chainchecker
                  )
                   throws KeyStoreException,
                          CertificatePathException
  {

    try {

      // importKeyStorePassword unlocks the key in the source store. importKeyPassword protects it
      // in this store.
      debug("PSE.importKey: alias=" + importAlias);

      PrivateKey key = (PrivateKey)pkcs12.getKey(importAlias, importKeyStorePassword);

      if (key == null) {
        throw new KeyStoreException("No key in to import with name: " + importAlias);
      }

      Certificate certs[] = pkcs12.getCertificateChain(importAlias);

      if(chainchecker != null)
      {
        // The trust check is skipped when chainchecker is null.
        chainchecker.isChainTrusted(certs);
      }

      Certificate certificate = pkcs12.getCertificate(importAlias);
      String      certificateType = certificate.getType();

      if(!certificateType.equalsIgnoreCase("X.509"))
        throw new KeyStoreException("Unable to import unsupported certificate type: " + certificateType);


      //check the certificate
      CrossworksCertificate cert = convertToCrossworksX509Certificate(certificate);
      KeyUsage usageextension = null;

      if(cert.hasExtensions())
      {
          usageextension = (KeyUsage) cert.getExtension(com.elronor.crossworks.asn1.ObjectID.keyUsage);
      }

      synchronized(getKeyStore())
      {
          // The digital-signature bit stores the key under the signing alias. Either encipherment
          // bit stores it under the encryption alias, so one key can land under both. With neither
          // bit set, nothing is stored and no error is raised.
          if(usageextension != null )
          {
             int usage = usageextension.getBits();
             if((usage &  KeyUsage.DIGITAL_SIGNATURE) > 0)
            	 setSigningKey(key, importKeyPassword, certs);

             if( ((usage &  KeyUsage.DATA_ENCIPHERMENT) > 0 ) || ((usage &  KeyUsage.KEY_ENCIPHERMENT) > 0))
            	 setEncryptionKey(key, importKeyPassword, certs);
          }
          else
          {
            //assume the worse and allow key use for both it's not a secure approach.
            setSigningKey(key, importKeyPassword, certs);
            // Every successful write leaves the file lock held. Callers must call store() to
            // persist the changes and release it.
            setEncryptionKey(key, importKeyPassword, certs);
          }
      }
    }
    catch(NoSuchAlgorithmException nsae) {
      throw new KeyStoreWrappedException(nsae);
    }
    catch(java.security.UnrecoverableKeyException unre) {
      throw new KeyStoreWrappedException(unre);
    }
  }


  /**
   * Read in the given pkcs12 keystore, and import the key stored under the alias as a signing key.
   * @param pkcs12 The source pkcs12 keystore.
   * @param alias the alias to be imported.
   * @param importKeyPassword the password that protects the private key in the key store.
   * @param storeKeyPassword the password to be associated with this private key for future
   * retrieval from the key store.
   * @exception KeyStoreException if there is an error accessing the requested alias,
   * or the underlying persistent state of the CycloneKeyStore.
   */
  public void importSigningKey(KeyStore pkcs12, String alias, char[] importKeyPassword,
                               char[] storeKeyPassword)
    throws KeyStoreException {
    try {
      PrivateKey key = (PrivateKey)pkcs12.getKey(alias, importKeyPassword);
      Certificate chain[] = pkcs12.getCertificateChain(alias);
      setSigningKey(key, storeKeyPassword, chain);
    }
    catch(NoSuchAlgorithmException nsae) {
      throw new KeyStoreWrappedException(nsae);
    }
    catch(java.security.UnrecoverableKeyException unre) {
      throw new KeyStoreWrappedException(unre);
    }
  }

	/**
	 * Determines whether or not the specified alias points to
	 * a certificate entry in the key storage.
	 * @param alias the alias to check.
	 */
	public boolean isCertificateEntry(String alias) throws KeyStoreException
	{
    synchronized(getKeyStore()) {
      return getKeyStore().isCertificateEntry(alias);
    }
	}

  /** sets the certificate in the storage. */
  public void setCertificateEntry(String alias,
                                  java.security.cert.Certificate cert)
                                          throws KeyStoreException
  {
    try
    {
      synchronized(getKeyStore()) {
        // The lock is taken before the in-memory change and stays held after this call returns.
        // Only store() or a failed write releases it.
        keyStoreInfo.lock();
        getKeyStore().setCertificateEntry(alias, cert);
      }
    }
    catch(KeyStoreException ex)
    {
      keyStoreInfo.unlock();
      throw ex;
    }
  }

  /**
   * Stores a private key in the key storage.
   * @param alias the name for the key.
   * @param key the private key to store.
   * @param password the password to protect the private key
   * @param chain the certificate chain associated with this key.
   */
  public void setKey(String alias, PrivateKey key, char[] password, Certificate[] chain)
              throws KeyStoreException
  {
    // Checked before locking, so a null key never acquires the lock.
    if (key == null)
		throw new IllegalArgumentException("Private key is null.");

    try
    {
      synchronized(getKeyStore()) {
        keyStoreInfo.lock();
        getKeyStore().setKeyEntry(alias, key, password, chain);
      }
    }
    catch(KeyStoreException ex)
    {
      keyStoreInfo.unlock();
      throw ex;
    }
  }

  /**
   * Stores a certificate in the encryption storage, associated with the
   * encryption alias of this CycloneKeyStore.
   * @param cert the certificate stored for this key store.
   * @exception KeyStoreException if an error occurs writing the certificate
   * to the underlying persistent storage.
   */
  public void setEncryptionCert(Certificate cert) throws KeyStoreException {
    try
    {
      synchronized(getKeyStore()) {
        keyStoreInfo.lock();
        getKeyStore().setCertificateEntry(getEncryptionAlias(), cert);
      }
    }
    catch(KeyStoreException ex)
    {
      keyStoreInfo.unlock();
      throw ex;
    }
  }

  /**
   * Stores an already protected private encryption key in the store under
   * the encryption alias of this CycloneKeyStore.
   * @param key the protected private key to store.
   * @param chain the certificate chain associated with this key.
   */
  public void setEncryptionKey(byte[] key, Certificate[] chain) throws KeyStoreException
  {
    // The bytes must already be in protected form; no password is applied here.
    if (key == null)
		throw new IllegalArgumentException("Private key is null.");

    try
    {
      synchronized(getKeyStore()) {
        keyStoreInfo.lock();
        getKeyStore().setKeyEntry(getEncryptionAlias(), key, chain);
      }
    }
    catch(KeyStoreException ex)
    {
      keyStoreInfo.unlock();
      throw ex;
    }
  }

  /**
   * Stores a private key in the store.  This call is a convenience method which
   * is synonymous with calling setKey(alias, key, password, chain) with the
   * alias being the encryption alias of this CycloneKeyStore.
   * @param key the private key to store.
   * @param password the password to protect the private key
   * @param chain the certificate chain associated with this key.
   */
  public void setEncryptionKey(PrivateKey key, char[] password,
                               Certificate[] chain) throws KeyStoreException {
    setKey(getEncryptionAlias(), key, password, chain);
  }


  /**
   * Stores the certificate in the key storage.  This call is a convenience method
   * which is synonymous with calling setCertificateEntry(alias, certificate)
   * with the provided certificate stored under the signing alias of this
   * CycloneKeyStore.
   * @param cert the certificate to store.
   */
  public void setSigningCert(Certificate cert) throws KeyStoreException {
    try
    {
      synchronized(getKeyStore()) {
        keyStoreInfo.lock();
        getKeyStore().setCertificateEntry(getSigningAlias(), cert);
      }
    }
    catch(KeyStoreException ex)
    {
      keyStoreInfo.unlock();
      throw ex;
    }
  }

  /**
   * Stores an already protected private signing key in the store under
   * the signing alias of this CycloneKeyStore.
   * @param key the protected private key to store.
   * @param chain the certificate chain associated with this key.
   */
  public void setSigningKey(byte[] key, Certificate[] chain) throws KeyStoreException
  {
    if (key == null)
		throw new IllegalArgumentException("Private key is null.");

    try
    {
      synchronized(getKeyStore()) {
        keyStoreInfo.lock();
        getKeyStore().setKeyEntry(getSigningAlias(), key, chain);
      }
    }
    catch(KeyStoreException ex)
    {
      keyStoreInfo.unlock();
      throw ex;
    }
  }

  /**
   * Stores a private signing key in the store.  This call is a convenience method
   * which is synonymous with calling setKey(alias, key, password, chain)
   * with the signing alias of this CycloneKeyStore.
   * @param key the private key to store.
   * @param password the password to protect the private key
   * @param chain the certificate chain associated with this key.
   */
  public void setSigningKey(PrivateKey key, char[] password, Certificate[] chain) throws KeyStoreException
  {
    setKey(getSigningAlias(), key, password, chain);
  }

	/**
	 * Writes out the key store that we've changed thus far and releases the lock.
	 * @exception KeyStoreException the exception could be thrown when
	 * @exception attempting to write to key store.
	 */
	public void store  () throws KeyStoreException
	{
    // Writes the shared store, so pending changes from every instance on this path are saved. The
    // unlock is reached only after a successful write.
    keyStoreInfo.store();
    keyStoreInfo.unlock();
  }

  /**
   * Reloads the underlying key store from its file.
   */
  public synchronized void load() throws KeyStoreException {
    // Synchronized on this instance only, not on the shared store or the class.
    keyStoreInfo.load();
  }

	/**
	 * Lists each alias followed by its certificate, each on a new line. Any failure, including a
	 * key entry with no certificate, makes the whole result null.
	 */
	public String toString()
	{
		try
		{
			StringBuffer result = new StringBuffer();
      synchronized(getKeyStore()) {
        Enumeration aliases = this.aliases();
        int i = 0;

        while (aliases.hasMoreElements())
          {
            String keyAlias = (String)aliases.nextElement();
            result.append("\n"+keyAlias);
            Certificate x509 = getKeyStore().getCertificate(keyAlias);
            result.append("\n"+x509.toString());
            i++;
          }
      }
			return result.toString();
		}
		catch (Exception generic)
		{
			return null;
		}
	}

  /**
   * Retrieve the keystore that this pse is based on.
   */
  protected KeyStore getKeyStore() {
    return keyStoreInfo.getKeyStore();
  }

	static void debug(String message)
	{
		if (debug)
			System.out.println(message);
	}

  /**
   * Removes the cached key store for the given path.
   */
  public static synchronized void delete(String keyStore) {
    // Only drops the cache entry; the file is untouched. Instances already holding this
    // KeyStoreInfo keep using it, and the next open reloads from the file.
    keyStores.remove(keyStore);
  }

}
