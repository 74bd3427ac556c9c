package com.elronor.crossworks.asn1;

/**
 * A character string whose ASN.1 type is UNIVERSAL_STRING (four octets a character).
 */
public class UniversalString extends CharacterString {
  protected UniversalString() { super(); }

  /**
   * Create a new UniversalString with the given value
   * @param value the Java String value
   */
  public UniversalString(String value) { super(value); }

  /**
   * Create a new UniversalString with the given value and tag type
   * @param value the Java String value
   * @param tagType the value passed to setExplicit()
   */
  public UniversalString(String value, boolean tagType) { super(value, tagType); }

  protected String getCharset() {
    return("UTF-32BE");
  }

  /**
   * Get the ASN.1 type of this object.
   * @return UNIVERSAL_STRING
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.UNIVERSAL_STRING);
  }
}
