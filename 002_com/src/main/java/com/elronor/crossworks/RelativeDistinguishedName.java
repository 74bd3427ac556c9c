package com.elronor.crossworks;

import com.elronor.crossworks.asn1.BMPString;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.IA5String;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.PrintableString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Set;
import com.elronor.crossworks.asn1.T61String;
import com.elronor.crossworks.asn1.UTF8String;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.StringTypeSelector;
import com.elronor.util.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 * Define X.509 distinguished name elements.
 * <p>
 * AVA can be converted to a string or an ASN.1/DER encoding.
 * 
 * 
 * @see DistinguishedName
 * 
 */
public class RelativeDistinguishedName implements Encodable {
	/**
	 * The three vectors are parallel: index i of types, values and tags describes one attribute.
	 * Only add appends to them, which keeps their lengths equal.
	 */
	protected Vector types = new Vector(); // of ObjectIDs
	protected Vector values = new Vector(); // of Strings
	protected Vector tags = new Vector(); // of Integers
	protected StringTypeSelector tagResolver = new StringTypeSelector();

	/**
	 * Create an empty distinguished name.
	 */
	public RelativeDistinguishedName() {
	}

	/**
	 * Create from a DER/BER encoding.
	 */
	public RelativeDistinguishedName(Asn1Object asn) throws Asn1Exception {
		this();
		decode(asn);
	}

	/**
	 * Create with a single name element.
	 */
	public RelativeDistinguishedName(ObjectID oid, String value) {
		this();
		add(oid, value, tagResolver.getTag(value));
	}

	/**
	 * Create a single address element.
	 */
	public RelativeDistinguishedName(ObjectID oid, String value, int tag) {
		this();
		this.add(oid, value, tag);
	}

	/**
	 * Add an element, choosing the tag from the value.
	 */
	public void add(ObjectID oid, String value) {
		add(oid, value, tagResolver.getTag(value));
	}

	/**
	 * Add an element.
	 */
	public void add(ObjectID oid, String value, int tag) {
		// E-mail addresses are always encoded as IA5String (22).
		if (oid.equals(ObjectID.emailAddress)) {
			// This overrides any tag the caller passed or the decoder read, so an e-mail attribute
			// is always stored and re-encoded with tag 22.
			tag = 22;
		}

		types.addElement(oid);
		values.addElement(value);
		tags.addElement(new Integer(tag));
	}

	/**
	 * Decode from DER/BER.
	 */
	public void decode(Asn1Object asn) throws Asn1Exception {
		ObjectID oid;
		Asn1Object element;
		int tag = 0;

		String value = null;

		int count = asn.countComponents();
		for (int i = 0; i < count; i++) {
			element = asn.getComponentAt(i);
			// Each component must be a sequence whose first element is an ObjectID and whose
			// second holds the value. Any other shape throws ClassCastException.
			oid = (ObjectID) element.getComponentAt(0);

			// Obtain a string and tag depending on whether
			// the type is uniqueIdentifier or not.
			if (oid.equals(ObjectID.uniqueIdentifier)) {
				// A uniqueIdentifier value arrives as bytes that hold another encoding. Those
				// bytes are parsed again to get the string and its tag. If that parse fails,
				// that attribute is skipped and the rest are kept.
				try {
					Asn1Object rawBits = element.getComponentAt(1);
					byte[] bits = (byte[]) rawBits.getValue();
					Asn1Dumper der = new Asn1Dumper(bits);
					Asn1Object asnValue = der.readObject();
					value = (String) asnValue.getValue();
					tag = asnValue.getAsnType().getTagNumber();
				} catch (Asn1Exception ex) {
					// Skip an undecodable value.
					continue;
				}
			} else {
				Asn1Object asnValue = element.getComponentAt(1);
				value = (String) asnValue.getValue();
				tag = asnValue.getAsnType().getTagNumber();
			}
			add(oid, value, tag);
		}
	}

	/**
	 * Return all types of this distinguished name (non-mutable). All objects
	 * are ObjectID.
	 */
	public Enumeration getTypes() {
		return types.elements();
	}

	/**
	 * Test for equality.
	 */
	public boolean equals(Object o2) {
		if (!(o2 instanceof RelativeDistinguishedName)) {
			return false;
		}

		RelativeDistinguishedName other = (RelativeDistinguishedName) o2;

		// Attributes are compared in order, so the same attributes added in a different order are
		// not equal. Tags are not compared.
		if (types.size() != other.types.size()) {
			return false;
		}

		for (int i = 0; i < types.size(); i++) {
			ObjectID type1 = (ObjectID) types.elementAt(i);
			ObjectID type2 = (ObjectID) other.types.elementAt(i);

			if (!type1.equals(type2)) {
				return false;
			}

			String value1 = (String) values.elementAt(i);
			String value2 = (String) other.values.elementAt(i);

			if (!value1.equals(value2)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Return a value of the given OID. If the DN does not include the OID,
	 * return null.
	 */
	public String getValue(ObjectID oid) {
		// If an OID appears more than once, the first match is returned.
		for (int i = 0; i < types.size(); i++) {
			ObjectID test = (ObjectID) types.elementAt(i);
			if (test.equals(oid)) {
				return (String) values.elementAt(i);
			}
		}

		return null;
	}

	/**
	 * Return the tag type of the given OID. If the RDN does not include the
	 * OID, return PrintableString (19, the default).
	 */
	public int getTag(ObjectID oid) {
		for (int i = 0; i < types.size(); i++) {
			ObjectID test = (ObjectID) types.elementAt(i);
			if (test.equals(oid)) {
				return ((Integer) tags.elementAt(i)).intValue();
			}
		}

		// 19 is PrintableString, the same default the class comment gives.
		return 19;
	}

	/**
	 * Compute a hash code.
	 */
	public int hashCode() {
		// Equal objects have the same types and values in the same order, so their strings match
		// and so do their hash codes. Tags affect neither.
		return toString().hashCode();
	}

	/**
	 * Return a representation of the string.
	 */
	protected String quoteValue(String value) {
		// Decide whether to quote or escape based on content. Characters
		// with special meaning to LDAPv2 are ,+="<>#; RFC 1779 quotes these.
		String badvals = ",+=<>#;\\\"\t\n\r";
		// For example, " a" and "a  b" are always quoted. "a,b" is quoted only because it holds a
		// character from badvals.
		if (!value.equals(value.trim()) || value.indexOf("  ") > -1) {
			// Leading or trailing spaces, or double internal spaces,
			// always force quoting.
			return StringUtil.quote(value);
		} else {
			return StringUtil.quoteIfNeeded(value, badvals);
		}
	}

	/**
	 * Export to an ASN.1/DER encoding.
	 */
	public Asn1Object toASN1Object() throws Asn1Exception {
		Asn1Collection rdn = new Asn1Set();
		Asn1Collection ava = null;

		// Form the RDN from the set of AVAs and their OIDs
		for (int i = 0; i < types.size(); i++) {
			ava = new Asn1Sequence();
			ava.addElement((ObjectID) types.elementAt(i));

			int tagType = ((Integer) tags.elementAt(i)).intValue();
			// Only tags 12, 19, 20, 22 and 30 can be encoded. decode accepts any tag, so a decoded
			// value with another tag fails here.
			switch (tagType) {
			case 12:
				ava.addElement(new UTF8String((String) values.elementAt(i)));
				break;
			case 19:
				ava.addElement(new PrintableString((String) values.elementAt(i)));
				break;
			case 20:
				ava.addElement(new T61String((String) values.elementAt(i)));
				break;
			case 22:
				ava.addElement(new IA5String((String) values.elementAt(i)));
				break;
			case 30:
				ava.addElement(new BMPString((String) values.elementAt(i)));
				break;
			default:
				throw new Asn1Exception("Unsupported ASN.1 tag for RDN; " + tagType);
			}

			rdn.addElement(ava);
		}

		return rdn;
	}

	/**
	 * Return a representation of the DN as a string.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < types.size(); i++) {
			// The elements of a multi-valued RDN are joined with "+". Two elements give
			// "T1=a+T2=b".
			if (i != 0) {
				sb.append("+");
			}

			ObjectID oid = (ObjectID) types.elementAt(i);
			sb.append(oid.getShortName() + "=");
			String value = (String) values.elementAt(i);
			value = quoteValue(value);
			sb.append(value);
		}

		return sb.toString();
	}
}
