package com.elronor.crossworks.asn1;

/**
 * A high-level abstraction for an attribute: an object identifier with a
 * set of values.
 * <pre>
 * Attribute ::= SEQUENCE {
 *    attrType   OBJECT IDENTIFIER,
 *    attrValue  SET OF values }
 * </pre>
 */
public class Attribute2 implements Encodable {
  /**
   * Set only by decode(); while it is set, toASN1Object() returns the parsed structure, not a
   * rebuilt one.
   */
  private Asn1Dumper sequence;
  private ObjectID oid;
  private Asn1Set values;

  /**
   * Create a new Attribute instance with no attribute values.
   */
  protected Attribute2(){}
  
  /**
   * Create a new Attribute instance with the given OID.
   * @param oid the OID value 
   * @param values non-null array of ASN.1 objects carrying the value.
   * Normally, only one object will be in this array.
   */
  public Attribute2(ObjectID oid, Asn1Object[] values) {
    try {
      this.oid = oid;
      // If Asn1Set rejects the array, the exception is dropped and values stays null.
      this.values = new Asn1Set(values);
    }
    catch(Asn1Exception e) { }
  }
  
  /**
   * Create a new Attribute instance with the given OID.
   * @param oid the OID value 
   * @param values non-null array of Encodable implementations to be stored in a
   * SET OF.
   */
  public Attribute2(ObjectID oid, Encodable[] values) {
    try {
      this.oid = oid;
      // If Asn1Set rejects the array, the exception is dropped and values stays null.
      this.values = new Asn1Set(values);
    }
    catch(Asn1Exception e) { }
  }
  
  /**
   * Create a new Attribute instance containing the given encoded data
   * @param obj an ASN.1 sequence that implments an Attribute.
   * @throws com.elronor.crossworks.asn1.Asn1Exception if the object isn't an sequence
   */
  public Attribute2(Asn1Object obj) throws Asn1Exception {
    decode(obj);
  }
  
  /**
   * Decode this attribute's content
   * @param obj an encoded Attribute sequence
   * @throws com.elronor.crossworks.asn1.Asn1Exception if the argument doesn't have the proper structure
   */
  public void decode(Asn1Object obj) throws Asn1Exception {
    sequence = new Asn1Dumper(obj);
    // Component 0 must be an ObjectID and component 1 an Asn1Set; any other type throws
    // ClassCastException, not Asn1Exception.
    oid = (ObjectID)sequence.getComponentAt(0);
    values = (Asn1Set)sequence.getComponentAt(1);
  }
  
  /**
   * Encode this attribute as an ASN.1 sequence
   * @return the sequence representing this object
   * @throws com.elronor.crossworks.asn1.Asn1Exception if the object can't be constructed
   */ 
  public Asn1Object toASN1Object() throws Asn1Exception {
    // A decoded attribute re-encodes from what was read, so its bytes match the input.
    if(sequence != null)
      return sequence.toASN1Object();
    else {
      Asn1Collection seq = new Asn1Sequence();
      seq.addElement(oid);
      seq.addElement(values);
      return seq;
    }
  }
  
  /**
   * Get the object identifier for this attribute
   * @return the OID
   */
  public ObjectID getOid() {
    return oid;
  }
  
  /**
   * Get all values for this attribute
   * @return a list of values; this will normally contain exactly one object.
   */
  public Asn1Object[] getValues() {
    return (Asn1Object[])values.getValue();
  }
  
  /**
   * Whether this attribute has the same OID
   * @param oid the OID to test for
   * @return true if this attribute is of the tested type
   */
  public boolean matchesOid(ObjectID oid) {
    return this.oid.equals(oid);
  }
  
  /**
   * Checks for equality between this instance and another.
   * @param other the Attribute instance to compare to
   * @return true if the other instance represents an equivalent attribute.
   */
  public boolean equals(Object other) {
    if (!(other instanceof Attribute2))
      return false;
    Attribute2 oattr = (Attribute2)other;
    // The OID and then the SET contents are compared; whether either side was decoded is ignored.
    if (!oid.equals(oattr.oid))
      return false;
    if (!values.equals(oattr.values))
      return false;
    return true;
  }

  /**
   * A text representation of this attribute, for diagnostics
   * @return the OID name and each of the value instance's toString() contents.
   */
  public String toString() {
    StringBuffer b = new StringBuffer(oid.getName());
    b.append(" = ");
    Asn1Object[] vals = getValues();
    for(int i = 0; i < vals.length; i++)
      b.append(vals[i].toString());
    b.append("\n");
    return b.toString();
  }
}
