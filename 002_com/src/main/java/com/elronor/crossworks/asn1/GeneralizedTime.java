package com.elronor.crossworks.asn1;

/**
 * A character string whose ASN.1 type is GENERALIZED_TIME (YYYYMMDDhhmmssZ).
 */
public class GeneralizedTime extends CharacterString {
  protected GeneralizedTime() { super(); }

  /**
   * Create a new GeneralizedTime with the given value
   * @param value the Java String value
   */
  public GeneralizedTime(String value) { super(value); }

  /**
   * Create a new GeneralizedTime with the given value and tag type
   * @param value the Java String value
   * @param tagType the value passed to setExplicit()
   */
  public GeneralizedTime(String value, boolean tagType) { super(value, tagType); }

  /**
   * Get the ASN.1 type of this object.
   * @return GENERALIZED_TIME
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.GENERALIZED_TIME);
  }
}
