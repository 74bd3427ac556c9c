package com.elronor.crossworks.asn1;

/**
 * A character string whose ASN.1 type is UTC_TIME (YYMMDDhhmmssZ).
 */
public class UTCTime extends CharacterString {
  protected UTCTime() { super(); }

  /**
   * Create a new UTCTime with the given value
   * @param value the Java String value
   */
  public UTCTime(String value) { super(value); }

  /**
   * Create a new UTCTime with the given value and tag type
   * @param value the Java String value
   * @param tagType the value passed to setExplicit()
   */
  public UTCTime(String value, boolean tagType) { super(value, tagType); }

  /**
   * Get the ASN.1 type of this object.
   * @return UTC_TIME
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.UTC_TIME);
  }
}
