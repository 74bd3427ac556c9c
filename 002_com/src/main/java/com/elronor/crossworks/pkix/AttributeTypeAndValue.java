package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.ObjectID;

/**
 * A sequence of an object identifier type, and an ANY value.
 *
 * AttributeTypeAndValue ::= SEQUENCE {
 *     type  OBJECT IDENTIFIER,
 *     value ANY
 * }
 */
public class AttributeTypeAndValue implements Encodable {
    private ObjectID type;
    private Object value;

    /**
     * Holds the last structure passed through decode or toASN1Object. It is replaced on each call.
     */
    private Asn1Dumper seq;

    /**
     * Creation method.
     */
    public AttributeTypeAndValue() {
        // empty
    }

    /**
     * Conversion (decoding) method.
     *
     * @param code The Asn1Object to convert to this object type.
     * @exception Asn1Exception Thrown if conversion cannot occur.
     */
    public AttributeTypeAndValue(Asn1Object code) throws Asn1Exception {
        decode(code);
    } //end constructor

    /**
     * Conversion (decoding) method.
     *
     * @param code The Asn1Object to convert to this object type.
     * @exception Asn1Exception    Thrown if conversion cannot occur.
     */
    public void decode(Asn1Object code) throws Asn1Exception {
        int pos = 0;

        // Only the first two elements are read. Any further elements are ignored.
        seq = new Asn1Dumper(code);
        // The value of the first element must be a String. Otherwise the cast throws
        // ClassCastException rather than Asn1Exception.
        type = new ObjectID((String) seq.getElement(pos++).getValue());
        // The value is kept as the undecoded ASN.1 element, so toASN1Object can write it back
        // unchanged.
        value = seq.getElement(pos++);
    } //end decode()

    /**
     * Constructs and returns an Asn1Object instance which represents
     * this object.
     *
     * @return The Asn1Object representation of this object.
     * @exception Asn1Exception Thrown if the conversion cannot occur.
     */
    public Asn1Object toASN1Object() throws Asn1Exception {
        Asn1Collection seq = new Asn1Sequence();

        seq.addElement(type);
        // Whatever was passed to setValue must be an Asn1Object, or this cast fails at encode
        // time.
        seq.addElement((Asn1Object)value);

        this.seq = new Asn1Dumper(seq);
        return seq;
    } //end toASN1Object()

    //------------------------------------------------------
    // Getter and Setter Methods
    //------------------------------------------------------

    /**
     * Sets the type of the AttributeTypeAndValue.
     * @param type ObjectID object.
     */
    public void setType(ObjectID type) {
        this.type = type;
    } //end setType()

    /**
     * Sets the value of the AttributeTypeAndValue.
     * @param value The value object.
     */
    public void setValue(Object value) {
        this.value = value;
    } //end setValue()

    //------------------------------------------------------
    // Utility Methods
    //------------------------------------------------------

    /**
     * Formats the object's contents as a String.
     * @return The contents of the object in String format.
     */
    public String toString() {
        return format(false);
    } //end toString()

    /**
     * Returns a formatted string representation of
     * the current AttributeTypeAndValue.
     *
     * @param encode Not used.
     * @return Formatted string representation of the listed
     *     properties in this object.
     */
    public String format(boolean encode) {
        StringBuffer sb = new StringBuffer();

        // Both type and value must be set. A null in either throws NullPointerException here.
        sb.append("\nType: " + type.toString());
        sb.append("\nValue: " + value.toString());

        return sb.toString();
    } //end format()
}
