package com.elronor.crossworks.asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An ASN.1 NULL builtin type
 */
public class NullType extends Asn1Object {

  /**
   * create a new NullType instance
   */
  public NullType() {}

  /**
   * Get the value of this class, the Java null object.
   * @return Java's null object.
   */
  public Object getValue() {
    return(null);
  }

  /**
   * Since the value is the null object, set the value of this one by doing nothing
   * @param ignoredVal is discarded
   */
  public void setValue(Object ignoredVal) {}

  /**
   * Write the encoded value of this object to the given output stream
   * @param os the stream to write to (nothing is sent to this stream)
   */
  protected void encode(OutputStream os) throws IOException {}

  /**
   * Set the value of this object.  As the value is the Java null object, nothing
   * is done.
   * @param ignoredContentType the type of object read
   * @param ignoredDecodeLength the object value's length as read from the given source
   * @param ignoredSource the encoded data source
   */
  protected void decode(int ignoredContentType,
  int ignoredDecodeLength, ByteCountingInputStream ignoredSource) {}

  /**
   * Get the ASN.1 type of this object
   * @return the value NULL
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.NULL);
  }
  
  /**
   * Produce a representation of this object for diagnostics
   * @return the string "null"
   */
  public String toString() {
    // Appends "null" to the base class text.
    return(super.toString()+"null");
  }
  
  /**
   * Checks for equality between this instance and another
   * @returns true if the other object is a NullType
   */
  public boolean equals(Object other) {
    // NULL carries no content, so every NullType equals every other.
    return(this == other || other instanceof NullType);
  }

  /**
   * Get the length of the encoded content
   * @return 0
   */
  protected int encodedLength() {
    // NULL content is always empty, matching encode(), which writes nothing; only the tag and a
    // zero length are sent.
    return 0;
  }  
}
