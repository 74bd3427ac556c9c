/*
 * Wraps a PKCS #8 private key in its password-encrypted form. It is either built around a plain
 * PrivateKey that encrypt later turns into ciphertext, or decoded from an EncryptedPrivateKeyInfo
 * SEQUENCE and decrypted on demand. Both directions derive the cipher key through deriveKey, which
 * reads the algorithm field, so that field must hold the right identifier first. privateKey
 * doubles as a cache: once set, decryptWithKey returns it without touching the cipher.
 * toASN1Object and getEncoded rebuild the SEQUENCE from whatever algorithm and encryptedData
 * encrypt or decode last stored.
 */
package com.elronor.crossworks.pkcs.pkcs8;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.pkcs.pkcs12.SafeBagValue;
import com.elronor.crossworks.provider.pkcs12.EmptyAwareBmpPasswordKey;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Implements an encrypted PKCS #8 PrivateKeyInfo.
 * 
 * <pre>
 * EncryptedPrivateKeyInfo ::= SEQUENCE {
 *   encryptionAlgorithm  AlgorithmIdentifier,
 *   encryptedData        OCTET STRING }
 * </pre>
 * @exclude
 */
public class Pkcs8EncryptedPrivateKey implements PrivateKey, Serializable, SafeBagValue {
  /**
   * Set only by decode; decryptWithKey reads the ciphertext back from its second component, so
   * decryption depends on a prior decode.
   */
  Asn1Dumper encryptionInfo;
  PrivateKey privateKey;
  AlgorithmIdentifier algorithm;
  byte encryptedData[];

  /**
   * Class token passed to AlgorithmParameters.getParameterSpec; the static block turns a missing
   * class into NoClassDefFoundError, so the class fails to load rather than failing later in
   * encrypt.
   */
  static Class pbeParameterSpecClass;

  static {
    try {
      pbeParameterSpecClass = Class.forName("javax.crypto.spec.PBEParameterSpec"); //$NON-NLS-1$
    } catch (java.lang.ClassNotFoundException ex) {
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
  }
	
  public Pkcs8EncryptedPrivateKey() {
    // Default PBE identifier, kept until encrypt or decode replaces it.
    algorithm = AlgorithmIdentifier.pbeWithSHAAnd3_KeyTripleDES_CBC;
  }
	
  /**
   * Creates an encrypted key wrapper around an existing private key.
   */
  public Pkcs8EncryptedPrivateKey(PrivateKey key) {
    this();
    this.privateKey = key;
  }

  public Pkcs8EncryptedPrivateKey(InputStream in) throws Asn1Exception, IOException {
    decode(Asn1Coder.decode(in));
  }
  
  public Pkcs8EncryptedPrivateKey(byte[] encodedKey) throws Asn1Exception {
    decode(Asn1Coder.decodeFromBytes(encodedKey));
  }
  
  /**
   * Component 0 must be an AlgorithmIdentifier and component 1 an octet string whose value is a
   * byte array, otherwise the cast or constructor fails.
   */
  public void decode(Asn1Object asnObj) throws Asn1Exception {
    encryptionInfo = new Asn1Dumper(asnObj);
    algorithm = new AlgorithmIdentifier(encryptionInfo.getComponent(0));
    encryptedData = (byte[])encryptionInfo.getComponent(1).getValue();
  }
  
  /**
   * Encrypts the PKCS #8 private key.  If a PrivateKey object
   * is used then encoding will be done at this point.
   */
  public void encrypt(char[] password, AlgorithmIdentifier digestAlgorithm, 
                      SecureRandom rand) throws GeneralSecurityException, 
                                                Asn1Exception {
    // Despite its name, the argument is the PBE cipher identifier; a clone of it becomes the
    // algorithm field and receives the generated parameters.
    algorithm = (AlgorithmIdentifier)digestAlgorithm.clone();
    PBEParameterSpec params = null;
    AlgorithmParameters parameters = null;
		
    // Parms and key
    AlgorithmParameterGenerator paramGen =
      AlgorithmParameterGenerator.getInstance("PBE"); //$NON-NLS-1$
    // Size 8 and the caller's random source go to the PBE generator; the resulting spec carries
    // the salt and iteration count.
    paramGen.init(8, rand);
    parameters = paramGen.generateParameters();
    params = (PBEParameterSpec)parameters.getParameterSpec(pbeParameterSpecClass);
    // Stored on the identifier so toASN1Object writes the salt and count that decryption will
    // later need.
    algorithm.setAlgorithmParameters(parameters);
    
    Cipher cipher = Cipher.getInstance(algorithm.getTransformation()); 
    // deriveKey reads the algorithm field assigned above, so that assignment must come first.
    cipher.init(Cipher.ENCRYPT_MODE, deriveKey(password), params, rand);
    // Needs privateKey set, as by the PrivateKey constructor; its DER encoding is encrypted and
    // privateKey is kept.
    encryptedData = cipher.doFinal(privateKey.getEncoded());
  }

  /**
   * Only the MD5/DES identifier goes through a JCE SecretKeyFactory; every other identifier, the
   * triple-DES default included, gets an EmptyAwareBmpPasswordKey.
   */
  private SecretKey deriveKey(char password[]) throws GeneralSecurityException {
    PBEKeySpec pbeSpec = null;
    SecretKeyFactory factory = null;
    if (algorithm.equals(AlgorithmIdentifier.pbeWithMD5AndDES_CBC)) {
      pbeSpec = new PBEKeySpec(password); 
      factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");	 //$NON-NLS-1$
      return factory.generateSecret(pbeSpec);
    } else {
      return new EmptyAwareBmpPasswordKey(password);
	  }	 
  }
  
  /**
   * Decrypts the encrypted PKCS #8 private key.  
   * 
   * @param p Password for key
   */
  public PrivateKey decrypt(char p[]) throws GeneralSecurityException, Asn1Exception {
    return decryptWithKey(deriveKey(p));
  }
  
  /**
   * Returns the cached key when one exists, whether from the constructor or an earlier decryption,
   * and then ignores the given key.
   */
  public PrivateKey decryptWithKey(SecretKey deriveKey) throws GeneralSecurityException, Asn1Exception {
    if (privateKey != null) {
      return privateKey;  
    }
    
    PBEParameterSpec params = null;
    
    // The salt and count come from the decoded identifier; the cast fails if its spec is not a
    // PBEParameterSpec.
    params = (PBEParameterSpec)algorithm.getAlgorithmParameterSpec();
        
    Cipher cipher = Cipher.getInstance(algorithm.getTransformation());
    cipher.init(Cipher.DECRYPT_MODE, deriveKey, params, null);
    byte[] derKey = cipher.doFinal((byte[])encryptionInfo.getComponent(1).getValue());

    // Decrypted bytes are parsed as a PrivateKeyInfo and the result is cached for later calls.
    privateKey = new PrivateKeyInfo(derKey).getPrivateKey();
    return privateKey;
  }

  public Asn1Object toASN1Object() throws Asn1Exception {
    Asn1Collection asnObj = new Asn1Sequence();
    asnObj.addElement(algorithm.toASN1Object());
    asnObj.addElement(new Asn1OctetString(encryptedData));
    return asnObj;
  }
    
/**
 * {@inheritDoc}
 */
  public byte[] getEncoded() {
    // Returns null when ASN.1 encoding throws.
    byte[] encoded = null;
    try {
      encoded = Asn1Coder.encodeToBytes(toASN1Object()); 
    } catch (Asn1Exception e) {}
    return encoded;
  }
  
/**
 * {@inheritDoc}
 */
  public String getAlgorithm() {
    // Reports a fixed marker rather than the wrapped key's algorithm.
    return "ENCRYPTED"; //$NON-NLS-1$
  }
  
/**
 * {@inheritDoc}
 */
  public String getFormat() {
    return "PKCS#8"; //$NON-NLS-1$
  }

/**
 * {@inheritDoc}
 */
  public String toString(){
    StringBuffer buf = new StringBuffer("EncryptedPrivateKeyInfo: [\n"); //$NON-NLS-1$
    // Ciphertext is printed when present, or when there is no plain key; otherwise the plain key
    // is reported as not encrypted yet.
    if (encryptedData != null || privateKey == null) {
      buf.append(" encryptionAlgorithm: ").append(algorithm.getName()).append("\n");  //$NON-NLS-1$//$NON-NLS-2$
      buf.append(" encryptedData : \n").append(StringUtil.wrapLine(ByteUtil.bytesToHex(encryptedData))).append("\n");  //$NON-NLS-1$//$NON-NLS-2$
    } else {
      buf.append(privateKey.getAlgorithm() + " private key is not encrypted yet.").append("\n");  //$NON-NLS-1$//$NON-NLS-2$
    }
    return buf.append("]").toString();	 //$NON-NLS-1$
  }

}
