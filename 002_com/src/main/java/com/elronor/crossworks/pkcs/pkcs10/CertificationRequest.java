/*
 * Represents a PKCS#10 certification request, either parsed from DER bytes or a stream into
 * version, subject, public key and attributes, or built from a key and a subject and then signed.
 * sign encodes the request info from the current fields, signs those bytes and keeps the whole
 * sequence (info, algorithm, signature) in encodedRequest. The unsigned flag guards every method
 * that needs that encoding: parsing and signing clear it, and any attribute change sets it again
 * so that sign must be repeated. verify reads the algorithm and signature back out of the stored
 * encoding and checks them against the request's public key.
 */
package com.elronor.crossworks.pkcs.pkcs10;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.util.ByteUtil;

public class CertificationRequest {
  /**
   * Holds the complete signed sequence: element 0 is the request info, element 1 the signature
   * algorithm, element 2 the signature bit string.
   */
  protected com.elronor.crossworks.asn1.Asn1Dumper encodedRequest;
  /**
   * Built requests always carry 0; parsed ones take the encoded value.
   */
  protected int version = 0;
  protected com.elronor.crossworks.DistinguishedName subject;
  protected java.security.PublicKey publicKey;
  protected com.elronor.crossworks.asn1.Attributes2 attributes;
  protected com.elronor.crossworks.AlgorithmIdentifier signatureAlgorithm;
  protected java.security.Signature signatureEngine;
  /**
   * True until sign or parse succeeds; attribute changes set it again while encodedRequest still
   * holds the old encoding.
   */
  protected boolean unsigned = true;

protected CertificationRequest() {
}
public CertificationRequest(java.io.InputStream source) throws java.io.IOException, com.elronor.crossworks.asn1.Asn1Exception {
  this();
  encodedRequest = new com.elronor.crossworks.asn1.Asn1Dumper(source);
  parse();
}
public CertificationRequest(byte[] block) throws com.elronor.crossworks.asn1.Asn1Exception {
  this();
  encodedRequest = new com.elronor.crossworks.asn1.Asn1Dumper(block);
  parse();
}
/**
 * The new request starts unsigned and must be signed before it can be encoded or fingerprinted.
 */
public CertificationRequest(java.security.PublicKey requestKey, com.elronor.crossworks.DistinguishedName certSubject) {
  this();
  publicKey = requestKey;
  subject = certSubject;
}
public void addAttribute(com.elronor.crossworks.asn1.Attribute2 attribute) {
  if (attributes == null) {
    attributes = new com.elronor.crossworks.asn1.Attributes2();
  }
  attributes.addEntry(attribute);
  // Any attribute change makes the existing signature stale, so the request counts as unsigned
  // again.
  unsigned = true;
}
public void setAttributes(com.elronor.crossworks.asn1.Attributes2 attrs) {
  attributes = attrs;
  unsigned = true;
}
public com.elronor.crossworks.asn1.Attributes2 getAttributes() {
  return attributes;
}
public byte[] getFingerprint() throws java.security.NoSuchAlgorithmException {
  // The MD5 fingerprint covers the whole signed encoding, signature included.
  return computeFingerprint(com.elronor.crossworks.AlgorithmIdentifier.md5);
}
public byte[] computeFingerprint(com.elronor.crossworks.AlgorithmIdentifier digestAlgorithm) throws java.security.NoSuchAlgorithmException {
  if (unsigned) {
    throw new java.lang.RuntimeException("Cannot return a fingerprint of an unsigned certificate request.");
  }

  // The digest name comes from the algorithm identifier's transformation string.
  java.security.MessageDigest md = java.security.MessageDigest.getInstance(digestAlgorithm.getTransformation());
  md.update(encodedRequest.getEncoded());
  return md.digest();
}
public java.security.PublicKey getPublicKey() {
  return publicKey;
}
public com.elronor.crossworks.AlgorithmIdentifier getSignatureAlgorithm() {
  return signatureAlgorithm;
}
public com.elronor.crossworks.DistinguishedName getSubject() {
  return subject;
}
public int getVersion() {
  return version;
}
public byte[] getEncoded() {
  if (unsigned) {
    throw new java.lang.RuntimeException("Cannot encode an unsigned certificate request.");
  }
  return encodedRequest.getEncoded();
}
public void sign(com.elronor.crossworks.AlgorithmIdentifier algId, java.security.PrivateKey key) throws java.security.SignatureException, java.security.InvalidKeyException, java.security.NoSuchAlgorithmException {
  if (key == null) {
    throw new java.lang.IllegalArgumentException("No private key specified.");
  }
  if (algId == null) {
    throw new java.lang.IllegalArgumentException("No algorithm specified.");
  }
  // These fields are assigned before the try, so they keep the new values even if signing fails.
  signatureAlgorithm = algId;
  signatureEngine = java.security.Signature.getInstance(algId.getTransformation());
  try {
    // subject and publicKey must be non-null here, or buildRequestInfo throws a
    // NullPointerException.
    Asn1Object requestInfo = buildRequestInfo();
    signatureEngine.initSign(key);
    // The signature covers only the DER encoding of the request info.
    signatureEngine.update(com.elronor.crossworks.asn1.Asn1Coder.encodeToBytes(requestInfo));
    com.elronor.crossworks.asn1.Asn1BitString sig = 
      new com.elronor.crossworks.asn1.Asn1BitString(signatureEngine.sign());
    com.elronor.crossworks.asn1.Asn1Collection retval = new com.elronor.crossworks.asn1.Asn1Sequence();
    retval.addElement(requestInfo);
    retval.addComponent(algId);
    retval.addElement(sig);
    encodedRequest = new com.elronor.crossworks.asn1.Asn1Dumper(retval);
    // The flag is cleared only after the new encoding has been stored.
    unsigned = false;
  }
  catch(com.elronor.crossworks.asn1.Asn1Exception ex) {
    throw new java.security.SignatureException("Unable to sign certificate request: " + ByteUtil.stackTraceToString(ex));
  }
}
public boolean verify() throws java.security.SignatureException {
  if (unsigned) {
    throw new java.lang.RuntimeException("Can not verify an unsigned certificate request.");
  }

  try {
    // verify replaces signatureAlgorithm with the one read from element 1 of the encoding.
    signatureAlgorithm = 
      new AlgorithmIdentifier(encodedRequest.getElement(1));
    signatureEngine = java.security.Signature.getInstance(signatureAlgorithm.getTransformation());
    byte[] signature = (byte[]) ((Asn1BitString) encodedRequest.getElement(2)).getValue();
    byte[] reqInfo = encodedRequest.getSignedContent();
    // The check uses the request's own public key, proving that the signer held the matching
    // private key.
    signatureEngine.initVerify(publicKey);
    signatureEngine.update(reqInfo);
    // A mismatch returns false; decoding, algorithm and key errors below become SignatureException
    // instead.
    return signatureEngine.verify(signature);
  }
  catch(com.elronor.crossworks.asn1.Asn1Exception ex) {
    throw new java.security.SignatureException(ByteUtil.stackTraceToString(ex));
  }
  catch(java.security.NoSuchAlgorithmException ex) {
    throw new java.security.SignatureException(ByteUtil.stackTraceToString(ex));
  }
  catch(java.security.InvalidKeyException ex) {
    throw new java.security.SignatureException(ByteUtil.stackTraceToString(ex));
  }
}
public String toString() {
  StringBuffer buf = new StringBuffer();
  
  buf.append("Version: ").append(version).append("\n");

  if (subject != null) {
    buf.append("Subject: ").append(subject).append("\n");
  }
  if (publicKey != null) {
    // The key's own string form is appended with no label.
    buf.append(publicKey.toString());
  }
  if (signatureAlgorithm != null) {
    buf.append("Signature algorithm: ").append(signatureAlgorithm).append("\n");
  }
  buf.append("\n");

  if (attributes != null) {
    buf.append("Attributes: yes\n");
  }
  // an unsigned request has no fingerprint
  if (!unsigned) {
    try {
      // If MD5 is unavailable, the exception is swallowed and the fingerprint line is left out.
      buf.append("Fingerprint (MD5): ").append(ByteUtil.bytesToHex(getFingerprint())).append("\n");
    }
    catch(java.security.NoSuchAlgorithmException ex) {
    }
  }
  return buf.toString();
}
public void writeTo(java.io.OutputStream sink) throws java.io.IOException {
  if (unsigned) {
    // Signing or parsing must come first, since getEncoded needs the stored encoding.
    throw new java.io.IOException("This certificate request needs to be signed before it is encoded.");
  }
  sink.write(getEncoded());
}
private void parse() throws com.elronor.crossworks.asn1.Asn1Exception {
  // The request info holds, in order: version, subject, SubjectPublicKeyInfo, and optional
  // attributes.
  com.elronor.crossworks.asn1.Asn1Object requestInfo = encodedRequest.getElement(0);
  com.elronor.crossworks.asn1.Asn1Object tag;

  // The ASN.1 INTEGER is narrowed to an int.
  version = ((java.math.BigInteger) requestInfo.getComponentAt(0).getValue()).intValue();
  subject = new com.elronor.crossworks.DistinguishedName(requestInfo.getComponentAt(1));
  try {
    publicKey = (new com.elronor.crossworks.x509.SubjectPublicKeyInfo(requestInfo.getComponentAt(2))).toPublicKey();
  } catch (java.security.KeyException ex) {
    throw new Asn1Exception(
      "Unable to decode the public key: " + ByteUtil.stackTraceToString(ex));
  }
  // Attributes are read only when a fourth component exists.
  if (requestInfo.countComponents() > 3) {
    tag = requestInfo.getComponentAt(3);
    ((TaggedObject) tag).asSequence();
    // assume this is attribute 0
    if (tag.getAsnType().getTagNumber() != 0) {
      // Only context tag 0 is accepted for attributes; any other tag number is rejected.
      throw new com.elronor.crossworks.asn1.Asn1Exception("Unknown context specific tag: " + tag.getAsnType().getTagNumber());
    }
    attributes = new com.elronor.crossworks.asn1.Attributes2((Asn1Object) tag.getValue());
  }
  // A parsed request counts as signed, so its original encoding is what getEncoded and the
  // fingerprint use.
  unsigned = false;
}
private com.elronor.crossworks.asn1.Asn1Object buildRequestInfo() throws com.elronor.crossworks.asn1.Asn1Exception {
  com.elronor.crossworks.asn1.Asn1Collection retval = new Asn1Sequence();

  retval.addElement(new IntegerType(version));
  retval.addElement(subject.toASN1Object());
  // The key's standard SubjectPublicKeyInfo encoding is decoded back into an ASN.1 object so that
  // it can sit inside the sequence.
  retval.addElement(
    com.elronor.crossworks.asn1.Asn1Coder.decodeFromBytes(publicKey.getEncoded()));
  if (attributes != null) {
    // Attributes are written under tag 0, the tag parse expects.
    retval.addElement(new TaggedObject(0, attributes.toSequence(), true));
  }
  return retval;
}
}
