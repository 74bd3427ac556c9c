package com.elronor.crossworks.asn1;

/**
 * An ASN.1 UTF8 encoded String.
 */
public class UTF8String extends CharacterString {
  protected UTF8String() { super(); }

  /**
   * Create a new UTF8String with the given value
   * @param value the Java String value
   */
  public UTF8String(String value) {
    super(value);
  }

  /**
   * Exposes the character encoding used when converting between the
   * native String representation and the transposed byte array.
   * @return "UTF8"
   */
  protected String getCharset() {
    // "UTF8" is a Java charset alias; one to three bytes per BMP character, four for a surrogate
    // pair.
    return("UTF8");
  }

  /**
   * Get the ASN.1 type of this object.
   * @return UTF8_STRING
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.UTF8_STRING);
  }
}
