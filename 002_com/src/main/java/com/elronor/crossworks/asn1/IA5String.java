package com.elronor.crossworks.asn1;

/** 
 * A character string whose ASN.1 type is IA5_STRING.
 */
public class IA5String extends CharacterString {
  protected IA5String() { super(); }

  /**
   * Create a new instance of an IA5String with the given Java String value.
   * @param value the Java string value.
   */
  public IA5String(String value) { super(value); }

  /**
   * Lets a CharacterString instance wrap any other ASN.1 object that has a 
   * String value.
   * @param other the object to wrap
   */
  public IA5String(Asn1Object other) {
    // other.getValue() must return a String.
    super(other);
  }

  /**
   * Create a new instance of an IA5String with the given Java String value.
   * and tag type.
   * @param value the Java string value.
   * @param tagType the value passed to setExplicit()
   */
  public IA5String(String value, boolean tagType) {
    // The value is stored first, then tagType is handed to setExplicit().
    super(value, tagType);
  }

  /**
   * Get the ASN.1 type of this object.
   * @return the value IA5_STRING
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.IA5_STRING);
  }
}
