/*
 * Holds one private key as a PKCS#12 key bag value, converting between a PKCS#8 ASN.1 structure
 * and a java.security PrivateKey. decode re-encodes the structure, takes the algorithm identifier
 * to pick a KeyFactory, and generates the key from the bytes; toASN1Object parses the key's own
 * PKCS#8 encoding back into ASN.1.
 */
package com.elronor.crossworks.pkcs.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * SafeBag value for a private key object
 */
public class KeyBag implements SafeBagValue {

  private PrivateKey privateKey;

  /**
   * Leaves privateKey null; toString and toASN1Object fail until decode has run.
   */
  public KeyBag() {
  }

  public KeyBag(PrivateKey privateKey) {
    this.privateKey = privateKey;
  }

  public void decode(Asn1Object obj) throws Asn1Exception {
    try {
      // re-encode the structure as PKCS#8 bytes for the key factory
      byte[] privateKeyBytes = Asn1Coder.encodeToBytes(obj);
      PKCS8EncodedKeySpec privSpec = new PKCS8EncodedKeySpec(privateKeyBytes);
      // In a PKCS#8 PrivateKeyInfo, component 0 is the version and component 1 is the key's
      // algorithm identifier.
      AlgorithmIdentifier ai = new AlgorithmIdentifier(obj.getComponentAt(1));
      this.privateKey =
        KeyFactory.getInstance(
          ai.getTransformationAlgorithm()
        ).generatePrivate(privSpec);
    }
    catch (GeneralSecurityException x) {
      // An unknown algorithm or rejected key bytes both become an Asn1Exception carrying only the
      // message.
      throw new Asn1Exception(new StringBuffer()
        .append("GeneralSecurityException setting KeyBag: ")
        .append(x.getMessage()).toString());
    }
  }

  public String toString() {
    return privateKey.toString();
  }

  public PrivateKey getPrivateKey() {
    return privateKey;
  }

  public Asn1Object toASN1Object() throws Asn1Exception {
    Asn1Object rval;
    // Both spellings of the format name are accepted; a key in any other format cannot be put in
    // this bag.
    if (privateKey.getFormat().equals("PKCS8") ||
        privateKey.getFormat().equals("PKCS#8")) {
      byte[] keyBytes = privateKey.getEncoded();
      rval = Asn1Coder.decodeFromBytes(keyBytes);
    }
    else {
      throw new Asn1Exception(new StringBuffer()
        .append("Can't encode KeyBag for format: ")
        .append(privateKey.getFormat()).toString());
    }
    return rval;
  }

  public void reset() {}
}
