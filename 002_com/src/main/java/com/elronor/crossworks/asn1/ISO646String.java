package com.elronor.crossworks.asn1;

/**
 * A character string whose ASN.1 type is ISO646_STRING.
 */
public class ISO646String extends CharacterString {
  protected ISO646String() { super(); }

  /**
   * Create a new ISO646String with the given value
   * @param value the Java String value
   */
  public ISO646String(String value) { super(value); }

  /**
   * Create a new ISO646String with the given value and tag type
   * @param value the Java String value
   * @param tagType the value passed to setExplicit()
   */
  public ISO646String(String value, boolean tagType) { super(value, tagType); }

  protected String getCharset() {
    return("US-ASCII");
  }

  /**
   * Get the ASN.1 type of this object.
   * @return ISO646_STRING
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.ISO646_STRING);
  }
}
