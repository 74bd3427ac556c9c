package com.elronor.crossworks.certmgmt;

/**
 * An ID used for references to certificates.
 */
public class CertificateId extends SecurityId {

  public CertificateId() {
    super();
  }

  public CertificateId(String value) {
    super(value);
  }

  /**
   * Values given as strings must start with "C".
   */
  protected String getPrefix() {
    return "C";
  }

}
