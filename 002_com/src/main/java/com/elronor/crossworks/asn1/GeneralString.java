package com.elronor.crossworks.asn1;

/**
 * A character string whose ASN.1 type is GENERAL_STRING, read as Latin-1.
 */
public class GeneralString extends CharacterString {
  protected GeneralString() { super(); }

  /**
   * Create a new GeneralString with the given value
   * @param value the Java String value
   */
  public GeneralString(String value) { super(value); }

  /**
   * Create a new GeneralString with the given value and tag type
   * @param value the Java String value
   * @param tagType the value passed to setExplicit()
   */
  public GeneralString(String value, boolean tagType) { super(value, tagType); }

  protected String getCharset() {
    return("ISO-8859-1");
  }

  /**
   * Get the ASN.1 type of this object.
   * @return GENERAL_STRING
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.GENERAL_STRING);
  }
}
