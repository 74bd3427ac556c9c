/*
 * Holds a public key as its algorithm identifier plus the key bit string, the two-part structure
 * that certificates carry. Each constructor except the empty one parses an ASN.1 object with
 * decode, taking the object from a key's encoding, raw bytes, a file or a caller. toASN1Object
 * rebuilds the sequence in the same order, and getEncoded serializes it. toPublicKey passes those
 * bytes to the Java KeyFactory, and getKeySize reads the size from the nested key bytes.
 */
package com.elronor.crossworks.x509;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Provides storage for a certificate's subject public key information:
 * the key algorithm identifier followed by the public key bits.
 **/
public class SubjectPublicKeyInfo implements Encodable
{

  private AlgorithmIdentifier algorithm;
  private Asn1BitString       publicKey;


  /**
   * Leaves both fields null until decode is called; only hashCode allows for that.
   */
  public SubjectPublicKeyInfo()
  {
  }

  public SubjectPublicKeyInfo(PublicKey publicKey)
  throws Asn1Exception
  {
    // Parses the key's primary encoding as this structure, so the key's format has to be this one.
    this(publicKey.getEncoded());
  }
  public SubjectPublicKeyInfo(byte[] encoding)
  throws Asn1Exception
  {
    decode(Asn1Coder.decodeFromBytes(encoding));
  }

  public SubjectPublicKeyInfo(String fileName) 
  throws IOException, Asn1Exception
  {
    decode(new Asn1Dumper(fileName).getRoot());
  }

  public SubjectPublicKeyInfo(Asn1Object obj) throws Asn1Exception {
    decode(obj);
  }

  public void decode(Asn1Object obj) throws Asn1Exception {
    // Component 0 is the algorithm identifier and component 1 the key bits; a second component of
    // another type raises a ClassCastException.
    algorithm = new AlgorithmIdentifier(obj.getComponentAt(0));
    publicKey = (Asn1BitString)obj.getComponentAt(1);
  }

  public PublicKey toPublicKey() throws KeyException {
    PublicKey key;
    try {
      AlgorithmIdentifier alg = getAlgorithm();
      String algString = alg.getTransformationAlgorithm();
      // A null name means the identifier has no algorithm name that KeyFactory can look up.
      if (algString != null) {
        KeyFactory keyFactory = KeyFactory.getInstance(algString);
        // X509EncodedKeySpec expects exactly this encoded structure, so the re-encoded bytes of
        // this object are passed in unchanged.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(getEncoded());
        key = keyFactory.generatePublic(x509KeySpec);
      } else {
        throw new KeyException(
          "Unsupported public key algorithm: " + algorithm);
      }
    } catch (NoSuchAlgorithmException e) {
      throw new KeyException(
        "No such public key algorithm: " + algorithm);
    } catch (Asn1Exception e) {
      throw new KeyException(
      "Invalid public key encoding for " + algorithm);
    } catch (InvalidKeySpecException e) {
      throw new KeyException(
        "Invalid public key encoding: " + e);
    }
    return key;
  }

  public Asn1Object toASN1Object() throws Asn1Exception {
    Asn1Collection el = new Asn1Sequence();
    el.addElement(algorithm.toASN1Object());
    el.addElement(publicKey);
    return el;
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (! getClass().equals(other.getClass())) return false;
    SubjectPublicKeyInfo otherSPKI = (SubjectPublicKeyInfo)other;
    if (getAlgorithm().equals(otherSPKI.getAlgorithm())
     && getPublicKeyBits().equals(otherSPKI.getPublicKeyBits())) return true;
    return false;
  }

  public int hashCode() {
    int result = (algorithm == null) ? 0 : algorithm.hashCode();
    // Mixes the two field hashes with the usual multiplier 31, using 0 for a null field.
    return 31 * result + ((publicKey == null) ? 0 : publicKey.toBitString().hashCode());
  }

  public String getFormatName() {
    // Matches the format name that Java keys report for this encoding.
    return "X.509";
  }
  public byte[] getEncoded() throws Asn1Exception {
    return Asn1Coder.encodeToBytes(this.toASN1Object());
  }

  public Asn1BitString getPublicKeyBits() {
    return publicKey;
  }

  public AlgorithmIdentifier getAlgorithm() {
    return algorithm;
  }
  /**
   * Returns an approximation of the key size, taken from the bit length
   * of the first integer in the encoded key (the modulus for RSA keys).
   * Zero is returned if that integer cannot be read.
   */
  public int getKeySize() {
    int keySize = 0;
      try {
        // The bit string holds a nested DER encoding whose first component is read as an integer.
        byte[] keyBytes = (byte[])(publicKey.getValue());
        Asn1Dumper rsaKeyDump = new Asn1Dumper(keyBytes);
        BigInteger modulus = (BigInteger)rsaKeyDump.getComponent(0).getValue();
        if (modulus != null) {
          // bitLength leaves out the sign bit, so a negative reading gets one bit back; a value of
          // -128 gives bitLength 7 and a size of 8.
          if (modulus.signum() == -1) {
            keySize = modulus.bitLength() + 1;
          } else {
            keySize = modulus.bitLength();
          }
        }
      } catch (Asn1Exception e) {
        // unreadable key encoding: size stays 0
      }
    return keySize;
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    
    // Throws if either field is still null.
    buf.append("\nAlgorithm: " + algorithm.toString());
    buf.append("\nPublicKey: " + publicKey.toString());

    return buf.toString();
  }



}
