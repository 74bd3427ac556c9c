package com.elronor.crossworks.asn1;

/**
 * A character string whose ASN.1 type is T61_STRING, read as Latin-1.
 */
public class T61String extends CharacterString {
  protected T61String() { super(); }

  /**
   * Create a new T61String with the given value
   * @param value the Java String value
   */
  public T61String(String value) { super(value); }

  /**
   * Create a new T61String with the given value and tag type
   * @param value the Java String value
   * @param tagType the value passed to setExplicit()
   */
  public T61String(String value, boolean tagType) { super(value, tagType); }

  protected String getCharset() {
    return("ISO-8859-1");
  }

  /**
   * Get the ASN.1 type of this object.
   * @return T61_STRING
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.T61_STRING);
  }
}
