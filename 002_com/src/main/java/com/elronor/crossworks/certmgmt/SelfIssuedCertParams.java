/*
 * Bundles the settings for a self-issued certificate: a signature algorithm name, key length,
 * validity period, subject distinguished name, and either a managed key usage or a set of X.509
 * extensions. Three constructors fill these fields, and whichever of keyUsage or extensions a
 * constructor does not take stays null. Getters expose the values, and getKeyAlgorithm derives the
 * key algorithm from the signature algorithm through AlgorithmIdentifier.
 */
package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.x509.extensions.Extensions;

public class SelfIssuedCertParams implements CertStorable {

  protected String algorithmName;
  protected int keyLength;
  protected ValidityPeriod validity;
  protected ManagedCertUsage keyUsage;
  protected DistinguishedName keyInfo;
  protected Extensions extensions;

  /**
   * Falls back to the name of sha1WithRSAEncryption as the algorithm and leaves extensions null.
   */
  public SelfIssuedCertParams(int keyLength, ManagedCertUsage keyUsage, 
                              ValidityPeriod validity,
                              DistinguishedName keyInfo) {
    this(AlgorithmIdentifier.sha1WithRSAEncryption.getName(), keyLength, keyUsage, validity, keyInfo);
  }

  public SelfIssuedCertParams(String algorithmName, int keyLength, 
                              ManagedCertUsage keyUsage, 
                              ValidityPeriod validity,
                              DistinguishedName keyInfo) {
    this.algorithmName = algorithmName;
    this.keyLength = keyLength;
    this.validity = validity;
    this.keyUsage = keyUsage;
    this.keyInfo = keyInfo;
  }

  /**
   * This form takes extensions instead of a key usage, so keyUsage stays null.
   */
  public SelfIssuedCertParams(String algorithmName, int keyLength, 
                              Extensions extensions,
                              ValidityPeriod validity,
                              DistinguishedName keyInfo) {
    this.algorithmName = algorithmName;
    this.keyLength = keyLength;
    this.validity = validity;
    this.keyInfo = keyInfo;
    this.extensions = extensions;
  }

  /**
   * Equality needs the same runtime class, algorithm name, key length, validity and key usage,
   * with two null usages counted as equal. keyInfo and extensions are not compared. The receiver's
   * algorithmName and validity must not be null, because equals is called on them directly.
   */
  public boolean equals( Object object ){
    if (object == null) {
      return false;
    }
    if (object == this) {
      return true;
    }
    if (!this.getClass().equals(object.getClass())) {
      return false;
    }
    SelfIssuedCertParams sicp = (SelfIssuedCertParams)object;

    if (!algorithmName.equals(sicp.getAlgorithmName())) {
      return false;
    }
    if (keyLength != sicp.getKeyLength()) {
      return false;
    }
    if (!validity.equals(sicp.getValidity())) {
      return false;
    }
    if (keyUsage == null ? sicp.getKeyUsage() != null : !keyUsage.equals(sicp.getKeyUsage())) {
      return false;
    }
    return true;
  }

  public String getAlgorithmName() {
    return algorithmName;
  }

  /**
   * Parses the stored name into an AlgorithmIdentifier, asks for its matching key algorithm, and
   * returns that algorithm's name.
   */
  public String getKeyAlgorithm(){
    return AlgorithmIdentifier
           .getKeyAlgorithmFrom(AlgorithmIdentifier
                                .getInstance(algorithmName))
           .getName();
  }

  public int getKeyLength() {
    return keyLength;
  }

  public ManagedCertUsage getKeyUsage() {
    return keyUsage;
  }

  public ValidityPeriod getValidity() {
    return validity;
  }

  public DistinguishedName getKeyInfo() {
    return keyInfo;
  }

  public Extensions getExtensions() {
    return extensions;
  }

  /**
   * Leaves out keyInfo and extensions. A null key usage or validity prints as "null".
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("SelfIssuedCertificateParameters: [\n");
    buffer.append("Key Alg: ").append(algorithmName).append("\n");
    buffer.append("Key Length: ").append(keyLength).append("\n");
    buffer.append("Key Usage: ").append(keyUsage).append("\n");
    buffer.append("Validity: ").append(validity).append("\n");
    buffer.append("]");
    return buffer.toString();
  }

}
