/*
 * Builds and opens CMS enveloped-data messages on top of CryptoMessage. To write, callers add
 * recipient certificates, which are trust-checked and wrapped as key-transport entries, and set a
 * data stream; beforeWrite then builds the envelope, generates the content key and hands the
 * result to the parent for output. To read, the stream constructor pulls the envelope out of the
 * parsed content, and decrypt looks for a matching certificate and private key, first in the
 * configured key store and then in the personal security environments found through the JDBC
 * certificate store. The encryption algorithm and key length fall back to defaults when they are
 * unset.
 */
package com.elronor.crossworks.message;

import com.elronor.crossworks.certmgmt.X509CertSelector;
import java.security.cert.CertStoreException;
import com.elronor.crossworks.certmgmt.CertificateStore;
import com.elronor.crossworks.certmgmt.ManagedX509CertSelector;
import com.elronor.crossworks.certmgmt.ManagedX509Certificate;
import com.elronor.crossworks.certmgmt.PersonalCertificate;
import com.elronor.crossworks.certmgmt.PersonalSecurityEnvironment;
import com.elronor.crossworks.certmgmt.PseException;
import com.elronor.crossworks.cms.DataContent;
import com.elronor.crossworks.cms.SignerIdentifier;

import java.util.Collection;
import java.util.Iterator;

public class EnvelopedMessage extends com.elronor.crossworks.message.CryptoMessage {
  /**
   * Holds KeyTransRecipientInfo entries; it is created in init, which must have run before
   * addRecipient or beforeWrite touch it.
   */
  protected java.util.Vector recipients;
  /**
   * Set from the parsed content when reading and rebuilt by beforeWrite when writing; decrypt and
   * decryptWithKey use whatever is here.
   */
  protected com.elronor.crossworks.cms.EnvelopedData envelope;
  protected java.io.InputStream dataStream;
  protected com.elronor.crossworks.AlgorithmIdentifier encryptionAlgorithm;
  /**
   * Zero means unset; getKeyLength then applies the defaults.
   */
  protected int keyLength;
  /**
   * Filled lazily by getTrustStore unless setTrustStore supplies one.
   */
  protected com.elronor.crossworks.CertStoreHandler trustStore;

public EnvelopedMessage() {
  super();
}
public EnvelopedMessage(com.elronor.crossworks.AlgorithmIdentifier encryptionAlgorithm, int keyLength) {
  this();
  setEncryption(encryptionAlgorithm, keyLength);
}
public EnvelopedMessage(com.elronor.crossworks.AlgorithmIdentifier encryptionAlgorithm, int keyLength, com.elronor.crossworks.pse.CycloneKeyStore keyStore, String certAlias, String password) {
  this(keyStore, certAlias, password);
  setEncryption(encryptionAlgorithm, keyLength);
}
public EnvelopedMessage(com.elronor.crossworks.pse.CycloneKeyStore keyStore, String certAlias, String password) {
  super(keyStore, certAlias, password);
}
public EnvelopedMessage(java.io.InputStream data) throws com.elronor.crossworks.asn1.Asn1Exception, java.io.IOException, EnvelopedMessageException {
  super(data);
  // The parent parses the stream into cmsContent; the cast assumes the parsed content is enveloped
  // data.
  envelope = (com.elronor.crossworks.cms.EnvelopedData) cmsContent.getSignedData();
}
public EnvelopedMessage(java.io.InputStream data, com.elronor.crossworks.pse.CycloneKeyStore keyStore, String certAlias, String password) throws com.elronor.crossworks.asn1.Asn1Exception, java.io.IOException, EnvelopedMessageException {
  this(data);
  setSigningCredentials(keyStore, certAlias, password);
}
/**
 * Adds the certificate under the key store alias as recipient.
 */
protected void addDefaultRecipient() throws java.security.KeyStoreException, EnvelopedMessageException, com.elronor.crossworks.CertificatePathException {
  if (getKeyStore() == null) {
    throw new EnvelopedMessageException("No key store specified to obtain default encryption certificate");
  }
  if (getAlias() == null) {
    throw new EnvelopedMessageException("No key store alias specified to obtain default encryption certificate");
  }

  // The cast assumes the key store entry is a CrossworksCertificate.
  com.elronor.crossworks.x509.CrossworksCertificate defaultCert = 
    (com.elronor.crossworks.x509.CrossworksCertificate) 
    getKeyStore().getCertificate(getAlias());

  addRecipient(defaultCert, com.elronor.crossworks.AlgorithmIdentifier.rsaEncryption);
}
public void addRecipient(com.elronor.crossworks.x509.CrossworksCertificate recipientCert, com.elronor.crossworks.AlgorithmIdentifier keyEncryptionAlgId) throws com.elronor.crossworks.CertificatePathException, EnvelopedMessageException {
  if (recipientCert == null) {
    throw new IllegalArgumentException("certificate is null");
  }
  if (keyEncryptionAlgId == null) {
    throw new IllegalArgumentException("keyEncryptionAlgorithm is null");
  }

  // The trust check runs before the entry is stored, so an untrusted certificate never joins the
  // recipient list.
  checkRecipientTrust(recipientCert);
  recipients.addElement(new com.elronor.crossworks.cms.KeyTransRecipientInfo(recipientCert, keyEncryptionAlgId));
}
public com.elronor.crossworks.x509.CrossworksCertificate getDefaultCertificate() throws java.security.KeyStoreException, EnvelopedMessageException {
  if (getKeyStore() == null) {
    throw new EnvelopedMessageException("No key store specified to obtain default encryption certificate");
  }
  if (getAlias() == null) {
    throw new EnvelopedMessageException("No key store alias specified to obtain default encryption certificate");
  }

  return (com.elronor.crossworks.x509.CrossworksCertificate) getKeyStore().getCertificate(getAlias());
}
public java.security.PrivateKey getDefaultPrivateKey() throws java.security.KeyStoreException, EnvelopedMessageException {
  if (getKeyStore() == null) {
    throw new EnvelopedMessageException("No key store specified to obtain default encryption key");
  }
  if (getKeyPassword() == null) {
    throw new EnvelopedMessageException("No key store password specified to obtain defualt encryption key");
  }
  // The alias is not checked here, unlike in getDefaultCertificate, which decrypt calls first.
  return getKeyStore().getKey(getAlias(), getKeyPassword().toCharArray());
}
protected int getDefaultKeyBits() {
  return 0;
}
protected com.elronor.crossworks.asn1.ObjectID getContentType() {
  return com.elronor.crossworks.asn1.ObjectID.pkcs7_envelopedData;
}
public com.elronor.crossworks.CertStoreHandler getTrustStore() throws EnvelopedMessageException {
  if (trustStore == null) {
    // If the validator returns null, the field stays null and the lookup is retried on the next
    // call.
    trustStore = getCertPathValidator();
  }
        return trustStore;
}
public com.elronor.crossworks.AlgorithmIdentifier getEncryptionAlgorithm() {
  if (encryptionAlgorithm == null) {
    // setDefaults also overwrites keyLength, so setEncryption(null, 128) followed by this call
    // leaves a key length of 168.
    setDefaults();
  }
  return encryptionAlgorithm;
}
public int getKeyLength() {
  if (keyLength == 0) {
    // setDefaults also replaces the algorithm, so a key length of 0 discards any algorithm passed
    // to setEncryption.
    setDefaults();
  }
  return keyLength;
}
protected com.elronor.crossworks.cms.DataContent createContentStream() throws EnvelopedMessageException {
  if (dataStream == null) {
    throw new EnvelopedMessageException("No data stream specified in EnvelopedMessage");
  }
  return new com.elronor.crossworks.cms.DataContent(dataStream);
}
/**
 * Decrypts with the default key store credentials or, failing that,
 * with the personal credential of one of the recipients.
 */
public java.io.InputStream decrypt() throws java.security.GeneralSecurityException {
  java.io.InputStream  is              = null;
  com.elronor.crossworks.cms.DataContent content = null;
  com.elronor.crossworks.x509.CrossworksCertificate recipCert = null;
  java.security.PrivateKey privKey = null;

  try {
    // Any missing key store, alias or password raises EnvelopedMessageException and switches to
    // the recipient search below; other key store errors propagate.
    recipCert = getDefaultCertificate();
    privKey = getDefaultPrivateKey();
  } catch (com.elronor.crossworks.message.EnvelopedMessageException emex) {
  //load certificate based upon recipient entries
    if (getKeyStore() == null) {
      throw new com.elronor.crossworks.message.EnvelopedMessageException(
        "No key store specified to obtain private decryption key");
    }

    PersonalCertificate pc = findPersonalRecipient();
    if (pc == null) {
      // Collects the key identifiers of every recipient so the error message shows which
      // certificates were looked for.
      java.util.List envRecipIds = new java.util.Vector();
      com.elronor.crossworks.cms.RecipientInfo2[] envRecips = envelope.getRecipients();
      for (int i = 0; i < envRecips.length; i++) {
        envRecipIds.add(envRecips[i].getKeyInfo());
      }
      throw new com.elronor.crossworks.message.EnvelopedMessageException(
        "Unable to decrypt message: unable to find personal certificate for any of the intended recipients: " + envRecipIds);
    }

    recipCert = pc.getX509Certificate();
    // The private key is taken from the same environment that supplied the personal certificate,
    // by certificate id.
    privKey = pc.getPseEntry().getPrivateKey(pc.getCertId());
  }

  // Relies on envelope having been set, normally by the stream constructor.
  content = (com.elronor.crossworks.cms.DataContent) envelope.decryptWithCertificate(recipCert, privKey);

  is = content.getEncodedStream();
  return is;
}
/**
 * Returns the personal credential of the first recipient that has one, or null.
 */
protected PersonalCertificate findPersonalRecipient() 
  throws java.security.NoSuchAlgorithmException, java.security.InvalidAlgorithmParameterException, CertStoreException, PseException {
  PersonalCertificate pcert = null;
  com.elronor.crossworks.cms.RecipientInfo2[] riArray = envelope.getRecipients();
  // The loop stops at the first recipient that yields a credential, so later recipients are never
  // looked up.
  for (int i = 0; i < riArray.length && pcert == null; i++) {  
    ManagedX509Certificate mcert = findCertificateEntry(
      riArray[i].getKeyInfo());
    if (mcert != null) {
      pcert = findCredential(mcert);
    }
  }
  return pcert;
}
/**
 * Looks up the certificate by issuer and serial number in the JDBC certificate store.
 */
protected ManagedX509Certificate findCertificateEntry(SignerIdentifier certId) throws java.security.NoSuchAlgorithmException, java.security.InvalidAlgorithmParameterException, CertStoreException { 
  // Other identifier forms are not searched and yield null.
  if (certId.isIssuerAndSerial()) {
    X509CertSelector certSel = new ManagedX509CertSelector();
    certSel.setIssuer(certId.getIssuerAndSerial().getIssuer());
    certSel.setSerialNumber(certId.getIssuerAndSerial().getSerialNumber());

    // A new store handle is created on each call; only the first matching certificate is returned.
    Collection certCol = CertificateStore.createStore(
      "JDBC", null).getCertificates(certSel);
    if (certCol.isEmpty() != true) {
      return (ManagedX509Certificate) certCol.iterator().next();
    }
  }
  return null;
}
/**
 * Returns the credential from the first environment that holds the private key.
 */
protected PersonalCertificate findCredential(ManagedX509Certificate cert) throws CertStoreException, PseException {
  for (
    Iterator iter = cert.findByIssuerId().iterator();
    iter.hasNext();
    ) {
    PersonalSecurityEnvironment pse = (PersonalSecurityEnvironment) iter.next();
    try {
      // Fetching the key serves only as a probe: an environment without the key throws
      // PseException and the search moves on to the next one.
      pse.getPrivateKey(cert.getId());
      return pse.getPersonalCertificate(cert.getId());
    } catch (PseException pex) {
      continue;
    }
  }
  return null;
}
public java.io.InputStream decryptWithKey(int recipientIndex, java.security.PrivateKey privateKey) throws java.security.GeneralSecurityException {
  // The index refers to the order of the envelope's recipient array; no trust check or certificate
  // lookup is done here.
  DataContent content = (DataContent) envelope.decryptWithRecipientIndex(recipientIndex, privateKey);
  return content.getEncodedStream();
}
protected com.elronor.crossworks.cms.RecipientInfo2[] getRecipientInfoArray() {
  int i = 0;

  com.elronor.crossworks.cms.RecipientInfo2[] recipArray =
    new com.elronor.crossworks.cms.RecipientInfo2[recipients.size()];

  // The assignment in the update clause copies each element, so the loop body is empty and i ends
  // at recipients.size().
  for (java.util.Iterator iter = recipients.iterator();
    iter.hasNext();
    recipArray[i++] = (com.elronor.crossworks.cms.RecipientInfo2) iter.next());

  return recipArray;
}
public java.util.List getRecipientIds() {
  java.util.List keyIds = new java.util.Vector(recipients.size());
  for (java.util.Iterator iter = recipients.iterator(); iter.hasNext();) {
    // Only entries added through addRecipient are listed, not those of a parsed envelope.
    keyIds.add(((com.elronor.crossworks.cms.RecipientInfo2) iter.next()).getKeyInfo());
  }
  return keyIds;
}
protected void init() {
  super.init();
  recipients = new java.util.Vector();
}
/**
 * Builds the enveloped content; without recipients the default certificate is used.
 */
protected void beforeWrite() throws EnvelopedMessageException {
  try {
    // This must come before the envelope is built, because the recipient array is copied at
    // construction.
    if (recipients.isEmpty()) {
      addDefaultRecipient();
    }
    envelope = new com.elronor.crossworks.cms.EnvelopedData(getRecipientInfoArray(), createContentStream(), getEncryptionAlgorithm());
    // The content key is generated after construction and uses getKeyLength, which may apply the
    // defaults.
    envelope.generateContentKey(getKeyLength());
    cmsContent.setSignedData(envelope);
    // The enveloped structure carries the encrypted content itself, so the outer content is marked
    // detached before the parent writes.
    cmsContent.setDetached(true);
    super.beforeWrite();
  }
  catch(java.security.KeyStoreException ex) {
    // Checked exceptions are rewrapped with only their message, so the original stack trace is
    // lost.
    throw new EnvelopedMessageException("KeyStoreException: " + ex.getLocalizedMessage());
  }
  catch(com.elronor.crossworks.asn1.Asn1Exception ex) {
    throw new EnvelopedMessageException("CodingException: " + ex.getLocalizedMessage());
  }
  catch(java.security.GeneralSecurityException ex) {
    throw new EnvelopedMessageException("CodingException: " + ex.getLocalizedMessage());
  }
}
public void setTrustStore(com.elronor.crossworks.CertStoreHandler trustStore) {
  this.trustStore = trustStore;
}
/**
 * A null algorithm or a zero key length makes the matching getter replace both values with the
 * defaults.
 */
public void setEncryption(com.elronor.crossworks.AlgorithmIdentifier encryptionAlgorithm, int keyLength) {
  this.encryptionAlgorithm = encryptionAlgorithm;
  this.keyLength = keyLength;
}
/**
 * The stream is read only later, when beforeWrite builds the content; a null stream fails there.
 */
public void setDataStream(java.io.InputStream dataStream) {
  this.dataStream = dataStream;
}
/**
 * Defaults to Triple-DES in CBC mode with a 168-bit key.
 */
protected void setDefaults() {
  // A clone is stored so that changes to this message's identifier do not alter the shared
  // constant.
  encryptionAlgorithm = (com.elronor.crossworks.AlgorithmIdentifier) com.elronor.crossworks.AlgorithmIdentifier.des_EDE3_CBC.clone();
  keyLength = 168;
}
protected void checkRecipientTrust(com.elronor.crossworks.x509.CrossworksCertificate recipCert) throws com.elronor.crossworks.CertificatePathException, EnvelopedMessageException {
  com.elronor.crossworks.CertStoreHandler store = getTrustStore();
  
  // With no trust store available, every recipient is accepted unchecked.
  if (store == null) {
    return;
  }
  if (store.isTrusted(recipCert) != true) {
    throw new com.elronor.crossworks.CertificatePathException("Recipient certificate not trusted");
  }
}
}
