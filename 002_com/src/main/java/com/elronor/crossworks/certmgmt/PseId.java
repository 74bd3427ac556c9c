package com.elronor.crossworks.certmgmt;

/**
 * An ID used for PSE references.
 */
public class PseId extends SecurityId {

  public PseId() {
    super();
  }

  public PseId(String value) {
    super(value);
  }

  /**
   * Values given as strings must start with "P".
   */
  protected String getPrefix() {
    return "P";
  }

}
