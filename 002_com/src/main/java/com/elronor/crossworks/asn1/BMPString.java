package com.elronor.crossworks.asn1;

/**
 * An ASN.1 string encoded as "UnicodeBig".
 */
public class BMPString extends Asn1String {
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
   * @return "UnicodeBig"
   */
  protected String getCharset() {
    // Java's "UnicodeBig" is UTF-16 big-endian, two bytes per BMP character, and writes a
    // byte-order mark when encoding.
    return("UnicodeBig");
  }

  /**
   * Get the ASN.1 type of this object.
   * @return UNIVERSAL_STRING
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.UNIVERSAL_STRING);
  }
}
