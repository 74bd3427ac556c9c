/*
 * Identifier type whose values carry the prefix "L", checked and generated by SecurityId.
 */
package com.elronor.crossworks.certmgmt;

public class LocalId extends SecurityId {

  public LocalId() {
    super();
  }

  public LocalId(String value) {
    super(value);
  }

  protected String getPrefix() {
    return "L";
  }


}
