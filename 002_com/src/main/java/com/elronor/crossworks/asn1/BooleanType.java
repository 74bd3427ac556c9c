package com.elronor.crossworks.asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An ASN.1 BOOLEAN with a content of one byte. A TRUE value is encoded as
 * the byte value 0xFF and a FALSE value as 0x00.  On decoding, any non-zero
 * byte is treated as TRUE.
 */
public class BooleanType extends Asn1Object {
  /**
   * Defaults to FALSE, so an instance never given a value encodes 0x00.
   */
  boolean value = false;
  static Class valueClass;

  public BooleanType() { super(); }

  /**
   * Create a new BooleanType instance with the given value.
   * @param value true to create an ASN.1 BOOLEAN whos value is TRUE, false for 
   * a value of FALSE.
   */
  public BooleanType(boolean value) {
    this();
    this.value = value;
  }

  /**
   * Create a new BooleanType instance with the given value and tag type.
   * @param value true to create an ASN.1 BOOLEAN whos value is TRUE, false for 
   * a value of FALSE.
   * @param tagType the value passed to setExplicit()
   */
  public BooleanType(boolean value, boolean tagType) {
    this(value);
    setExplicit(tagType);
  }

  /**
   * Return this object's value.
   * @return a Boolean instance whos value is the same as the field value.
   */
  public Object getValue() {
    // A new wrapper on each call; changing what the caller holds has no effect here.
    return(new Boolean(value));
  }

  /**
   * Set this object's value.
   * @param val the new value for this object
   */
  public void setValue(Object val) {
    checkValueType(val, (valueClass == null ? (valueClass = loadClass("java.lang.Boolean")) : valueClass));
    // val must be a Boolean; the cast follows the type check.
    value = ((Boolean)val).booleanValue();
  }

  /**
   * Directly set the value of this object with one raw encoded byte
   * @param val the new value.  0 is converted to FALSE and all other
   * byte values are treated as TRUE.
   */
  public void setFromByte(byte val) {
    // Any non-zero byte, e.g. 0x01 or 0x80, reads as TRUE.
    value = (val != 0) ? true : false;
  }

  /**
   * Write the encoded value of this object to the given OutputStream
   * @param os the target stream to write to.
   */
  protected void encode(OutputStream os) throws IOException {
    // DER requires TRUE to be exactly 0xFF, so this never writes any other non-zero byte.
    os.write(value ? 0xFF : 0x00);
  }

  /**
   * Set the value of this object from one encoded byte.
   * @param contentType the type of object we are decoding
   * @param decodeLength the number of bytes to read from data source
   * @param source the encoded data source
   */
  protected void decode(int contentType, int decodeLength, ByteCountingInputStream source)
  throws IOException, Asn1Exception {
    // The length is checked before reading, so no content byte is consumed when it is not 1.
    if(decodeLength != 1)
      throw new Asn1Exception("Boolean length not one, length="+decodeLength);
    int decodedValue = source.read();
    value = (decodedValue != 0 ? true : false);
  }

  /**
   * Get the length of the encoded value of this object.
   * @return 1
   */
  protected int encodedLength() { return 1; }

  /**
   * Get the ASN.1 type of this object.
   * @return the value BOOLEAN
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.BOOLEAN);
  }

  /**
   * Produce a representation of this object for diagnostics
   * @return a text string consisting of a label defining the type of object,
   * plus the boolean text value.
   */
  public String toString() {
    return(super.toString()+value);
  }

  /**
   * Check for equality between this object and another
   * @param other the object to compare to.
   * @return true if the other object is a BooleanType instance with equal values.
   */
  public boolean equals(Object other) {
    // Uses instanceof, so unlike CharacterString a subclass can compare equal to a plain
    // BooleanType.
    if(this == other)
      return true;
    else if(other instanceof BooleanType)
      return value == ((BooleanType)other).value;
    else
      return false;
  }

  static Class loadClass(String className) {
    Class newClass = null;
    try {
      newClass = Class.forName(className);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return newClass;
  }
}
