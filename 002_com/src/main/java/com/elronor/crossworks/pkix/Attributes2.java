/*
 * Holds an ordered list of AttributeTypeAndValue entries and converts it to and from an ASN.1
 * SEQUENCE. Entries arrive either by decoding each component of a given object or by wrapping
 * AttributeType values one at a time. toASN1Object encodes the vector as it stands, in insertion
 * order.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;

import java.util.Vector;

public class Attributes2 {
	public Attributes2() {
		attributes = new Vector();
	}

	public Attributes2(Asn1Object asn1Object) throws Asn1Exception {
		this();
		decode(asn1Object);
	}

	/**
	 * Stores the attribute's object id as the type and its own ASN.1 encoding as the value,
	 * appended after any existing entries.
	 */
	public void addAttribute(AttributeType attr) throws Asn1Exception {
		AttributeTypeAndValue attributetypeandvalue = new AttributeTypeAndValue();
		attributetypeandvalue.setType(attr.getObjectId());
		attributetypeandvalue.setValue(attr.toASN1Object());
		attributes.addElement(attributetypeandvalue);
	}

	/**
	 * Appends rather than replaces, so decoding into a non-empty instance keeps the earlier
	 * entries; a zero-component object adds nothing.
	 */
	public void decode(Asn1Object asn1Object) throws Asn1Exception {
		for (int i = 0; i < asn1Object.countComponents(); i++)
			attributes.addElement(new AttributeTypeAndValue(asn1Object
					.getComponentAt(i)));
	}

	public Asn1Object toASN1Object() throws Asn1Exception {
		return new Asn1Sequence(attributes);
	}

	/**
	 * Returns the live vector, so changes made by the caller show up in later encodings.
	 */
	public Vector getAttributes() {
		return attributes;
	}

	public void setAttributes(Vector vector) {
		attributes = vector;
	}

	public String toString() {
		return describe(false);
	}

	public String describe(boolean nest) {
		StringBuffer retBuff = new StringBuffer();
		for (int i = 0; i < attributes.size(); i++) {
			retBuff.append("\nAttributeTypeAndValue: ");
			retBuff
					.append(((AttributeTypeAndValue) attributes.elementAt(i))
							.toString());
		}

		return retBuff.toString();
	}

	private Vector attributes;
}
