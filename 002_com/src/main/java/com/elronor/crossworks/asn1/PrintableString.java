package com.elronor.crossworks.asn1;

/**
 * A character string whose ASN.1 type is PRINTABLE_STRING.
 */
public class PrintableString extends CharacterString {
  protected PrintableString() { super(); }

  /**
   * Create a new PrintableString with the given String value.
   * @param value the value to set
   */
  public PrintableString(String value) { super(value); }

  /**
   * Create a new PrintableString with the given String value and tag type
   * @param value the value to set
   * @param tagType the value passed to setExplicit()
   */
  public PrintableString(String value, boolean tagType) {
    // The value is stored first, then tagType is handed to setExplicit().
    super(value, tagType);
  }

  /**
   * Lets a CharacterString instance wrap any other ASN.1 object that has a 
   * String value.
   * @param other the object to wrap
   */
  public PrintableString(Asn1Object other) {
    // other.getValue() must return a String.
    super(other);
  }

  /**
   * Get the ASN.1 type of this object.
   * @return the value PRINTABLE_STRING
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.PRINTABLE_STRING);
  }
}
