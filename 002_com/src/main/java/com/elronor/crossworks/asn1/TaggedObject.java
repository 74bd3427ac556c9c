package com.elronor.crossworks.asn1;

import com.elronor.util.VirtualData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Represent a context specific (tagged) value within a list, sequence or set.
 */
public class TaggedObject extends Asn1Object {
  /**
   * A per-instance clone of CONTEXT_SPECIFIC, so setTagNumber() never changes the shared constant.
   */
  protected Asn1Tag tagType;
  protected Asn1Object tagged;
  protected boolean multiValued;
  static Class valueClass;

  /**
   * Create a new TaggedObject instance with an empty Asn1Tag structure
   */
  public TaggedObject() {
    // Constructed until setValue() or decode() decides otherwise.
    setConstructed(true);
    tagType = (Asn1Tag) Asn1Tag.CONTEXT_SPECIFIC.clone();
  }

  /**
   * Create a new TaggedObject instance with the given Asn1Tag and value
   * @param tagId the Asn1Tag identifier to assign
   * @param contents the value represented by this TaggedObject
   */
  public TaggedObject(int tagId, Asn1Object contents) {
    this(tagId, contents, false);
  }

  /**
   * Create a new TaggedObject instance with the given tag, value and header
   * tag type
   * @param tagId the Asn1Tag identifier to assign
   * @param contents the value represented by this TaggedObject
   * @param tagType if true, setExplicit(true) is called on the contents
   */
  public TaggedObject(int tagId, Asn1Object contents, boolean tagType) {
    this();
    this.tagType.setTagNumber(tagId);
    // The explicit flag must be set before setValue(), which reads it to pick the constructed
    // flag.
    if(tagType && contents != null)
      contents.setExplicit(true);
    setValue(contents);
  }

  /**
   * Decode the given Asn1Object as the given type.
   * @param typeToDecode the target type for decoding
   * @return an instance of an Asn1Object with its value parsed from the source
   * @throws com.elronor.crossworks.asn1.Asn1Exception if the decoding fails.
   */
  public Object decodeAs(Asn1Tag typeToDecode) throws Asn1Exception {
    try {
      // Only primitive content, which decode() keeps as an OCTET STRING, can be reread as another
      // type; constructed content throws.
      if(tagged.matchesType(Asn1Tag.OCTET_STRING)) {
        ByteArrayInputStream input = new ByteArrayInputStream((byte[]) tagged.getValue());
        Asn1Object output = typeToDecode.createObject();
        output.decode(typeToDecode.getTagNumber(), tagged.encodedLength(), new ByteCountingInputStream(input));
        return output;
      }
      else
        throw new Asn1Exception("Can't get "+tagged.getTypeName()+" context specific value as a "+
                                typeToDecode);
    }
    catch(IOException e) {
      // Only the exception's text is carried into the Asn1Exception.
      throw new Asn1Exception(e.toString());
    }
  }

  /**
   * Retrieve the value represented by this TaggedObject.
   * @return the Asn1Object contained within
   */
  public Object getValue() {
    return(tagged);
  }

  /**
   * Set the value represented by this TaggedObject instance.
   * @param val the new value to set.
   */
  public void setValue(Object val) {
    checkValueType(val, (valueClass == null ? (valueClass = loadClass("com.elronor.crossworks.asn1.Asn1Object")) : valueClass));
    // The constructed and indefinite flags below are derived from the new contents, so they must
    // follow this assignment.
    tagged = (Asn1Object) val;
    // follow the contents' constructed flag when they are marked explicit,
    // otherwise always constructed
    setConstructed(tagged.isExplicit() ? tagged.isConstructed() : true);
    setIndefinite(tagged.isIndefinite());
  }

  /**
   * Write the encoded value of this object to the given output stream.
   * @param target the stream to write to
   */
  protected void encode(OutputStream target) throws IOException {
    Asn1Coder.encode(tagged, target);
  }
  
  /**
   * Decode the content of this object.
   * @param contentType the identifier octet read for this object; its tag
   * number becomes the tag number of this object
   * @param length the length of the encoded data within this object
   * @param input the raw encoded data source
   */
  public void decode(int contentType, int length, ByteCountingInputStream input)
    throws IOException, Asn1Exception {
    // A one-element array used as an out parameter: decodeElement() stores the bytes it consumed
    // in slot 0.
    int[] consumed = new int[1];
    multiValued = false;
    // the constructed bit is set: decode the contained elements
    if((contentType & 0x20) == 32) {
      Vector v = new Vector();
      constructed = true;
      // we don't know the length if we're indefinite; decode while we can
      if(length == -1) {
        // Indefinite content ends with the two end-of-contents octets 00 00.
        indefinite = true;
        int read;
        // Each byte is peeked; a non-zero one starts another element, so it is pushed back before
        // decoding.
        while((read = input.read()) != 0) {
          input.unread(read);
          v.addElement(Asn1Coder.decodeElement(input, consumed));
        }
        // After the first 0 octet, the second must also be 0.
        if(input.read() != 0)
          throw new Asn1Exception("DER decode: indefinite length second byte not 0!");
      }
      else {
        // Advances by each element's consumed size until the declared length is reached; length 10
        // with elements of 4 and 6 bytes gives two elements.
        for(int i = 0; i < length; i += consumed[0])
          v.addElement(Asn1Coder.decodeElement(input, consumed));
      }
      // One element is stored as is; several are wrapped in a sequence, and multiValued records
      // that so asSequence() can return it unchanged.
      if(v.size() == 1)
        tagged = (Asn1Object)v.elementAt(0);
      else {
        tagged = new Asn1Sequence(true);
        ((Asn1Sequence)tagged).addAll(v);
        multiValued = true;
      }
    }
    // primitive content is kept as an octet string
    else {
      VirtualData data = new VirtualData();
      // Primitive content is read as raw bytes; decodeAs() depends on it being stored as an octet
      // string.
      data.readFrom(input, length);
      constructed = false;
      tagged = new Asn1OctetString(VirtualData.valueOf(data), true);
    }
    // The low five bits of the identifier octet give the tag number; 0xA3 gives 3.
    tagType.setTagNumber(contentType & 0x1f);
  }

  /**
   * Get the ASN.1 type of this object.
   * @return tagType
   */
  public Asn1Tag getAsnType() {
    return(tagType);
  }

  /**
   * Produce a representation of this object for diagnostics
   */
  public String toString() {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(super.toString());
    sbuf.append(tagType.getTagNumber()+"] ");
    // Contents marked explicit are written without their own tag (see Asn1Coder.encode): IMPLICIT.
    sbuf.append(tagged != null && tagged.isExplicit() ? "IMPLICIT" : "EXPLICIT");
    sbuf.append(" {" + tagged + "}");
    return(sbuf.toString());
  }

  /**
   * Check for equality between this instance and another object.
   * @param other the other object to compare to
   * @return true if both instances are TaggedObjects and have the same tagged
   * value. The two instances need not use the same tag value!
   */
  public boolean equals(Object other){
    if(this == other)
      return true;
    if(!(other instanceof TaggedObject))
      return false;
    // The same reference, including both null, counts as equal; tag numbers are never compared.
    if(tagged == ((TaggedObject)other).tagged)
      return true;
    if(tagged == null)
      return false;
    return tagged.equals(((TaggedObject)other).tagged);
  }

  /**
   * Retrieve the content of this object as an ASN.1 sequence
   * @return if a single value is contained in this object, returns a sequence
   * with only that single value. Otherwise, retrieves the multiple values
   * as a straight sequence. Test object types with getValue() 
   */
  public Asn1Sequence asSequence() {
    // The stored sequence itself is returned, so changes to it change this object; a single value
    // is wrapped in a new sequence on every call.
    if(multiValued)
      return (Asn1Sequence)tagged;
    else {
      Asn1Sequence seq = new Asn1Sequence();
      seq.addElement(tagged);
      return seq;
    }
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
