package com.elronor.crossworks.asn1;

/**
 * An ASN.1 string encoded as "UnicodeBig".
 */
public class BMPString extends CharacterString {
  protected BMPString() { super(); }

  /**
   * Create a new BMPString with the given value
   * @param value the Java String value
   */
  public BMPString(String value) {
    super(value);
  }

  /**
   * Exposes the character encoding used when converting between the
   * native String representation and the transposed byte array.
   * @return "UnicodeBigUnmarked"
   */
  protected String getCharset() {
    // UTF-16 big-endian, two bytes per BMP character, with no byte-order mark.
    return("UnicodeBigUnmarked");
  }

  /**
   * Get the ASN.1 type of this object.
   * @return BMP_STRING
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.BMP_STRING);
  }
}
