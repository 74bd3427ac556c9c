package com.elronor.crossworks.asn1;

import com.elronor.util.CharacterConvert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An abstract base class for character string types.
 */
abstract public class CharacterString extends Asn1Object {
  String value;
  /**
   * Filled in on the first setValue(); a concurrent first call only repeats the same lookup.
   */
  static Class valueClass;

  /**
   * Create a new instance of a CharacterString with the given value.
   * Subclasses must define the value of getAsnType().
   * @param value the Java String value
   */
  public CharacterString(String value) {
    // Runs the no-argument constructor so base setup is done before the value is stored.
    this();
    this.value = value;
  }

  /**
   * Create a new instance of a CharacterString with the given value and tag type.
   * Subclasses must define the value of getAsnType().
   * @param value the Java String value
   * @param tagType the value passed to setExplicit()
   */
  public CharacterString(String value, boolean tagType) {
    this(value);
    setExplicit(tagType);
  }

  /**
   * Lets a CharacterString instance wrap any other ASN.1 object that has a 
   * String value.
   * @param other the object to wrap
   */
  public CharacterString(Asn1Object other) {
    // other.getValue() must return a String, or this cast throws ClassCastException.
    this((String)other.getValue());
  }

  /**
   * Create a new CharacterString with no value.
   */
  public CharacterString() {}

  /**
   * Get the value for this object.
   * @return val the Java String instance for this value
   */
  public Object getValue() {
    return(value);
  }

  /**
   * Set this instance to a new value.
   * @param val the new value.  If it is not a Java String, an exception
   * will be thrown.
   */
  public void setValue(Object val) {
    checkValueType(val, (valueClass == null ? (valueClass = loadClass("java.lang.String")) : valueClass));
    value = (String)val;
  }

  /**
   * Write the encoded value of this object to the given output stream.
   * @param os the target stream to write to
   */
  protected void encode(OutputStream os) throws IOException {
    // Encoded with getCharset(), the same name decode() uses, so a round trip
    // gives back the same text.
    byte[] b = value.getBytes(getCharset());
    os.write(b);
  }

  /**
   * Get the length of the encoded value, in bytes of getCharset()
   */
  protected int encodedLength() {
    return value.getBytes(java.nio.charset.Charset.forName(getCharset())).length;
  }

  /**
   * The character encoding between the String value and the content octets;
   * Latin-1 (CharacterConvert's encoding name) unless a subclass says otherwise.
   */
  protected String getCharset() {
    return CharacterConvert.getEncodingName();
  }

  /**
   * Decode the given object's content as a string.
   * @param contentType the object type that this value was read as
   * @param decodeLength the number of bytes expected to be read from the given
   * source
   * @param source the raw encoded data source
   */
  protected void decode(int contentType, int decodeLength, ByteCountingInputStream source)
  throws IOException {
    // readContent() stops early at end of stream, so a truncated source gives a shorter string
    // without an error.
    byte[] b = readContent(source, decodeLength);
    value = new String(b, getCharset());
  }

  private static byte[] readContent(ByteCountingInputStream source, int length)
  throws IOException {
    // A negative length, such as -1 for indefinite content, is rejected before any read.
    if(length < 0)
      throw new IOException("Invalid ASN.1 content length: "+length);
    // Capped at 4096 so a large declared length is not allocated up front; length 10000 is read as
    // 4096, 4096 and 1808 bytes. Length 0 reads nothing and returns an empty array.
    byte[] chunk = new byte[Math.min(length, 4096)];
    ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
    int total = 0;
    while(total < length) {
      // Never asks for more than the bytes still owed, so data after this content stays in the
      // source.
      int n = source.read(chunk, 0, Math.min(chunk.length, length - total));
      if(n == -1)
        break;
      buf.write(chunk, 0, n);
      total += n;
    }
    return buf.toByteArray();
  }

  /**
   * A textual representation of this object for diagnostics
   * @return a text string consisting of a label defining the type of object,
   * plus the string value.
   */
  public String toString() {
    return(getTypeName()+": "+value);
  }

  /**
   * Checks for equality between this instance and another object.
   * @param other the object to compare with
   * @return true if the other object is of exactly the same class with an
   * equivalent value.  Comparisons between sub-classes are not allowed by
   * this method.
   */
  public boolean equals(Object other) {
    if(this == other)
      return true;
    // Exact class match, so two different string subclasses with the same text are never equal.
    if(other != null && getClass().equals(other.getClass()))
      return value.equals(((CharacterString)other).value);
    else
      return false;
  }

  /**
   * java.lang.String is always present, so the checked exception is turned into an Error instead
   * of being declared.
   */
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
