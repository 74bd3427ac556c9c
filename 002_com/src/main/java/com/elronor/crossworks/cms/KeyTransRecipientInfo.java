package com.elronor.crossworks.cms;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * A RecipientInfo, intended for use in CMS when key transport is the
 * selected method of data transmission.
 * <PRE>
 * KeyTransRecipientInfo ::= SEQUENCE {
 *   version CMSVersion,  -- 0 or 2
 *   rid RecipientIdentifier,
 *   keyEncryptionAlgorithm KeyEncryptionAlgorithmIdentifier,
 *   encryptedKey EncryptedKey
 * }
 * </PRE>
 *
 */
public class KeyTransRecipientInfo
  extends RecipientInfo2
{
  //--ivars--------------------------------------------------------------
  /** The version number.  */
  protected int version;
  /** identifies the recipient certificate and its private key. */
  protected SignerIdentifier recipientIdentifier;
  /** identifies the algorithm for encrypting the key material. */
  protected AlgorithmIdentifier keyEncryptionAlgorithm;
  /** The encrypted content encryption key. */
  protected byte[] encryptedKey;
  /** The recipient's certificate. */
  protected CrossworksCertificate certificate;

  //--constructors-------------------------------------------------------
  /**
   * Creates a new blank KeyTransRecipientInfo recipient record.
   */
  public KeyTransRecipientInfo()
  {
  } /* ctor */

  /**
   * Decodes the provided ASN.1 object into a KeyTransRecipientInfo
   * recipient record.
   *
   * @param bytes ASN.1 object containing a KeyTransRecipientInfo recipient
   * record.
   * @throws Asn1Exception Thrown if there is a problem decoding the object.
   */
  public KeyTransRecipientInfo(Asn1Object bytes)
    throws Asn1Exception
  {
    this();
    decode(bytes);
  } /* ctor */

  /**
   * Creates an KeyTransRecipientInfo recipient record. Defaults to using IssuerAndSerialNumber
   * as recipient identifier.
   *
   * @param certificate The recipient's certificate.
   * @param keyEncryptionAlgorithm The algorithm used to implement key encryption/transportation.
   */
  public KeyTransRecipientInfo(CrossworksCertificate certificate, AlgorithmIdentifier keyEncryptionAlgorithm)
  {
    this(certificate, keyEncryptionAlgorithm, true);
  } /* ctor */

  /**
   * Creates an KeyTransRecipientInfo object.
   *
   * @param certificate The certificate of the recipient.
   * @param keyEncryptionAlgorithm The algorithm used to implement key encryption
   * @param isIssuerAndSerialNumber If true, the recipient identifier is set to contain the recipient's IssuerAndSerialNumber, otherwise SubjectKeyIdentifier is used.
   */
  public KeyTransRecipientInfo(CrossworksCertificate certificate, AlgorithmIdentifier keyEncryptionAlgorithm, boolean isIssuerAndSerialNumber)
  {
    // recipientIdentifier must exist before setRecipient, which writes the certificate's identity
    // into it.
    this();
    recipientIdentifier = new SignerIdentifier();
    // Sets version 0 or 2 to match the identifier form, as validate demands.
    setRecipient(certificate, isIssuerAndSerialNumber);
    setKeyEncryptionAlgorithm(keyEncryptionAlgorithm);
  } /* ctor */

  /**
   * Set the certificate for a given recipientInfo.
   *
   * @param aCertificate A X509 certificate object.
   * @exception IllegalArgumentException if aCertificate is null
   */
  protected void setCertificate(CrossworksCertificate aCertificate) throws IllegalArgumentException
  {
    if (aCertificate == null)
      throw new IllegalArgumentException("aCertificate cannot be null");

    certificate = aCertificate;
  }

  /**
   * Decodes the provided ASN.1 Object into a KeyTransRecipientInfo record.
   *
   * @param bytes ASN.1 object containing a KeyTransRecipientInfo record.
   * @throws Asn1Exception Thrown if there is a problem decoding the object.
   */
  public void decode(Asn1Object bytes) throws Asn1Exception
  {
    // Components follow the SEQUENCE order: 0 version, 1 rid, 2 keyEncryptionAlgorithm, 3
    // encryptedKey.
    recipientIdentifier = new SignerIdentifier(bytes.getComponentAt(1));

    version = ((BigInteger)bytes.getComponentAt(0).getValue()).intValue();
    // Unlike the certificate constructors, decoding does not restrict the algorithm to
    // rsaEncryption.
    keyEncryptionAlgorithm = new AlgorithmIdentifier(bytes.getComponentAt(2));
    encryptedKey = (byte[])bytes.getComponentAt(3).getValue();
    // Runs only after all four fields are set. A decoded record has no certificate, so
    // setSecretKey cannot be used on it.
    validate();
  } /* decode */

  /**
   * Encrypts the 'key' with the public key of the encapsulated certificate
   * using the key encryption algorithm.
   *
   * @param key The secret content encryption key.
   * @throws GeneralSecurityException Thrown if there are any problems encrypting the key material using the specified certificate and algorithm.
   */
  public void setSecretKey(SecretKey key) throws GeneralSecurityException
  {
    // Requires a certificate, which only the certificate constructors set. The raw encoded bytes
    // of key are encrypted with the certificate's public key.
    Cipher encrypter = keyEncryptionAlgorithm.createCipher();
    encrypter.init(Cipher.ENCRYPT_MODE,certificate.getPublicKey());
    encryptedKey = encrypter.doFinal(key.getEncoded());
  } /* setSecretKey */

  /**
   * Returns the EncrypedKey contained by this RecipentInfo.
   *
   * @return The EncrypedKey.
   */
  public byte[] getEncryptedKey()
  {
    return encryptedKey;
  } /* getEncryptedKey */

  /**
   * Access method for the recipient identifier.
   */
  public SignerIdentifier getKeyInfo()
  {
    return recipientIdentifier;
  } /* getKeyInfo */

  /**
   * Access method for the version number.
   */
  public int getVersion()
  {
    return version;
  } /* getVersion */

  /**
   *  Sets the certificate and sets up the recipient identification from it.
   *
   * @param aCertificate The certificate to be added as a recipient.
   * @param isIssuerAndSerialNumber If true, the recipient is identified by IssuerAndSerialNumber, otherwise by SubjectKeyIdentifier.
   */
  protected void setRecipient(CrossworksCertificate aCertificate, boolean isIssuerAndSerialNumber)
  {
    // setCertificate rejects null before anything else, so a null certificate leaves the
    // identifier untouched.
    setCertificate(aCertificate);
    if (isIssuerAndSerialNumber)
    {
      setIssuerAndSerialRecipient(aCertificate);
    }
    else
    {
      setSubjectKeyIdentifierRecipient(aCertificate);
    }
  } /* setRecipient  */

  /**
   * Asks the RecipientInfo to setup it's identification values using a
   * issuer and serial number of the certificate.
   *
   * @param aCeritificate The certificate used to recipient information.
   */
  public void setIssuerAndSerialRecipient(CrossworksCertificate aCeritificate)
  {
    recipientIdentifier.setCertificate(aCeritificate);
    // Version 0 goes with IssuerAndSerialNumber; validate rejects any other pairing.
    version = 0;
  }

  /**
   * Dos a simple check to ensure that the anAlgorithmIdentifier passed in
   * is a supported key encryption algorithm.
   *
   * @param anAlgorithmIdentifier The key encrpytion algorithm algorithm.
   * @throws IllegalArgumentException The key encryption algorithm passed in is null or not supported.
   */
  protected void setKeyEncryptionAlgorithm(AlgorithmIdentifier anAlgorithmIdentifier)
  {
    if (anAlgorithmIdentifier == null)
      throw new IllegalArgumentException("anAlgorithmIdentifier cannot be null");

    // Only rsaEncryption is accepted. Anything else fails here, when the record is built, rather
    // than later when a cipher is created.
    if (!anAlgorithmIdentifier.equals(AlgorithmIdentifier.rsaEncryption))
    {
      throw new IllegalArgumentException("Unsupported key encryption algorithm: " + anAlgorithmIdentifier.getName());
    }
    keyEncryptionAlgorithm = anAlgorithmIdentifier;
  }

  /**
   * Asks the RecipientInfo to setup it's identification values using a
   * subject key identifier of the certificate.
   *
   * @param aCeritificate The certificate used to recipient information.
   */
  public void setSubjectKeyIdentifierRecipient(CrossworksCertificate aCeritificate)
  {
    recipientIdentifier.setSubjectKeyId(aCeritificate);
    // Version 2 goes with SubjectKeyIdentifier.
    version =2;
  }

  /**
   * Translate this object into a DER encoded ASN.1 Object.
   *
   * @return A DER encoded ASN.1 Object representation of this object.
   * @throws Asn1Exception Thrown if there is a problem translating this object into a DER encoded ASN.1 Object.
   */
  public Asn1Object toASN1Object() throws Asn1Exception
  {
    // Element order must match the component indices read in decode.
    Asn1Collection asn1obj = new Asn1Sequence();
    asn1obj.addElement(new IntegerType(getVersion()));
    asn1obj.addElement(recipientIdentifier.toASN1Object());
    asn1obj.addElement(keyEncryptionAlgorithm.toASN1Object());
    asn1obj.addElement(new Asn1OctetString(encryptedKey));
    return asn1obj;    
  } /* toASN1Object */

  /**
   * Obtain the string representation of the object.
   * <p>returns "version, recipientIdentifier, keyEncryptionAlgorithm, 
   * toString(encryptedKey)
   *
   * @return The string representation of the object.
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(getVersion() + "\n");
    buf.append(recipientIdentifier + "\n");
    buf.append(keyEncryptionAlgorithm + "\n");
    buf.append(ByteUtil.bytesToHex(encryptedKey, 0, 15) + "...\n");
    return buf.toString();
  }

  /**
   * Validates that the version matches the kind of recipient identifier.
   * If anyting is off an exception is thrown.
   *
   * @throws Asn1Exception Thrown if the object does not comply with required values.
   */
  protected void validate()
    throws Asn1Exception
  {
    // Only versions 0 and 2 are allowed, and each is tied to one identifier form.
    if (getVersion() != 0
        && getVersion() != 2)
    {
      throw new Asn1Exception("Invalid version");
    }
    if (getVersion() == 0 && !recipientIdentifier.isIssuerAndSerial())
    {
      throw new Asn1Exception("Version should be 0 if recipient identifier is IssuerAndSerialNumber");
    }
    if (getVersion() == 2 && !recipientIdentifier.isSubjectKeyId())
    {
      throw new Asn1Exception("Version should be 2 if recipient identifier is SubjectKeyIdentifier");
    }
  }

  /**
   * Unencrypts the CEK within an RecipeintInfo.
   *
   * @param certificate The certificate to match against the recipient identifier, or null to skip the check.
   * @param privateKey The private key used to decrypt the data key.
   * @return The decrypted key, or null if the certificate does not match this recipient.
   * @throws GeneralSecurityException Thrown if there are problems decrypting the received blob.
   */
  public SecretKey unwrapKey(CrossworksCertificate certificate, PrivateKey privateKey)
    throws GeneralSecurityException
  {
    // A null certificate skips the match, so the encrypted key is decrypted with whatever
    // privateKey is given.
    if (certificate != null
     && !recipientIdentifier.matches(certificate))
    {
      return null;
    }
    Cipher decrypter = keyEncryptionAlgorithm.createCipher();
    decrypter.init(Cipher.DECRYPT_MODE, privateKey);
    // The key's algorithm name is "RAW". A caller needing a specific cipher algorithm must rebuild
    // the key spec from getEncoded().
    SecretKey secretKey = new SecretKeySpec(decrypter.doFinal(encryptedKey), "RAW");
    return secretKey;
  } /* unwrapKey */
  
} /* class decl */
