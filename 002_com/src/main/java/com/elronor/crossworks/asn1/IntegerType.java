package com.elronor.crossworks.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * An arbitrary precision ASN.1 INTEGER
 */
public class IntegerType extends Asn1Object {
  /**
   * Two's-complement big-endian bytes, as BigInteger.toByteArray() produces; null until a value is
   * set or decoded.
   */
  byte[] bytes;
  static Class valueClass;

  /**
   * Create a new instance of this class
   */
  protected IntegerType() {}

  /**
   * Create a new IntegerType instance with the given value
   * @param value the value of the ASN.1 INTEGER
   */
  public IntegerType(BigInteger value) {
    this();
    setValue(value);
  }

  /**
   * Create a new IntegerType instance with the given value
   * @param value the value of the ASN.1 INTEGER
   */
  public IntegerType(int value) {
    this(BigInteger.valueOf(value));
  }

  /**
   * Create a new IntegerType instance with the given tag type and value.
   * @param value the value of the ASN.1 INTEGER
   * @param tagType the value passed to setExplicit()
   */
  public IntegerType(int value, boolean tagType) {
    this(value);
    setExplicit(tagType);
  }

  /**
   * Get the value of an Asn1Object representing an INTEGER type.
   * @return a BigInteger with the value, or null if no value is set.
   */
  public Object getValue() {
    // A new BigInteger is built from the bytes on every call.
    return bytes == null ? null : new BigInteger(bytes);
  }

  /**
   * Get the ASN.1 type of this object.
   * @return the value INTEGER
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.INTEGER);
  }

  /**
   * Set this Asn1Object's INTEGER value from the given value.
   * @param val the new value, a Java BigInteger instance
   * @see java.math.BigInteger
   */
  public void setValue(Object val) {
    checkValueType(val, (valueClass == null ? (valueClass = loadClass("java.math.BigInteger")) : valueClass));
    // toByteArray() gives the minimal two's-complement form DER asks for: 255 becomes 00 FF, 128
    // becomes 00 80, -1 becomes FF.
    bytes = ((BigInteger)val).toByteArray();
  }

  /**
   * Encode the bytes that contain this value out to the given stream
   * @param os the target stream to write to
   */
  protected void encode(OutputStream os) throws IOException {
    os.write(bytes);
  }

  /**
   * Get the length of the encoded byte array represented by this object.
   * in bytes
   */
  protected int encodedLength() {
    return(bytes.length);
  }

  /**
   * Set the value represented by this object from the raw DER encoding.
   * @param contentType the type to read as
   * @param decodeLength the number of bytes in the encoded form
   * @param source the data source for encoded data
   */
  protected void decode(int contentType, int decodeLength, ByteCountingInputStream source)
  throws IOException {
    bytes = readContent(source, decodeLength);
    // readContent() stops at end of stream, so fewer bytes than declared means the source was
    // truncated.
    if(bytes.length != decodeLength)
      throw new IOException("Short read of ASN.1 INTEGER");
  }

  private static byte[] readContent(ByteCountingInputStream source, int length)
  throws IOException {
    if(length < 0)
      throw new IOException("Invalid ASN.1 content length: "+length);
    // Capped at 4096 so a large declared length is not allocated up front; reads never pass the
    // declared length.
    byte[] chunk = new byte[Math.min(length, 4096)];
    ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
    int total = 0;
    while(total < length) {
      int n = source.read(chunk, 0, Math.min(chunk.length, length - total));
      if(n == -1)
        break;
      buf.write(chunk, 0, n);
      total += n;
    }
    return buf.toByteArray();
  }

  /**
   * A text representation of this object, suitable for diagnostics.
   * @return a text string containing the decimal representation, as
   * produced by the default toString() method of java.math.BigInteger.
   */
  public String toString() { return getValue().toString();}

  /**
   * Checks for equality between this object and another
   * @param other the object to compare to
   * @return true if the toString values both objects are equal and the 
   * two objects are the same type of instance.  Sub-classes may not be 
   * equal to equal-valued IntegerType instances.
   */
  public boolean equals(Object other) {
    if(this == other)
      return true;
    // Compares decimal text, so encodings 00 7F and 7F, both 127, count as equal.
    if(other != null && getClass().equals(other.getClass()))
      return toString().equals(other.toString());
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
