/*
 * Holds a MAC result and the algorithm identifier that produced it, and converts both to and from
 * a two-element ASN.1 SEQUENCE: first the algorithm identifier, then a BIT STRING of the MAC
 * bytes. decode reads the components in exactly the order toASN1Object writes them, so the two
 * must change together. PopoSigningKeyInputPbm builds one from its stored MAC and algorithm when
 * encoding, and unpacks one when decoding.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.util.ByteUtil;

import java.util.Arrays;

/* Class:		PkMacValue 
**
** Description:	Represents the PKMACValue ASN.1 structure used for
**				proof of possession.  This wrapper around the
**				PkMacValue provides convenience methods for encoding
**				and decoding the ASN.1 structure.
**
*/

// TODO JavaDoc
public class PkMacValue implements Encodable
{
	protected AlgorithmIdentifier algId;
	protected byte[] value;
	
	
	public PkMacValue()  {}


	public PkMacValue(byte[] value, AlgorithmIdentifier algId)
    {
		setValue(value);
		setAlgId(algId);
	}


	public void decode(Asn1Object obj)
		throws Asn1Exception
    {
		this.algId = new AlgorithmIdentifier(obj.getComponentAt(0));
		// Component 1 is expected to carry its bytes as a byte[] value, as the Asn1BitString
		// written by toASN1Object does.
		this.value = (byte[])(obj.getComponentAt(1).getValue());
	}


	public Asn1Object toASN1Object()
		throws Asn1Exception
    {
		Asn1Collection result = new Asn1Sequence();
		result.addEncodable(this.algId);
		result.addElement(new Asn1BitString(this.value));
		return result;
	}


	public boolean equals(Object obj)
    {
		if ((obj == null) || (!(obj instanceof PkMacValue))) {
			return false;
		}
		
		PkMacValue other = (PkMacValue)obj;
		
		// Check algId
		if (!this.algId.equals(other.algId)) {
			return false;
		}
		
		// Check the value
		if (!Arrays.equals(this.value, other.value)) {
			return false;
		}
		
		return true;
	}


	public AlgorithmIdentifier getAlgId()
    {
		return this.algId;
	}


	public void setAlgId(AlgorithmIdentifier algId)
    {
		this.algId = algId;
	}


	public byte[] getValue()
    {
		return this.value;
	}


	public void setValue(byte[] value)
    {
		this.value = value;
	}


	public String toString()
    {
		StringBuffer result = new StringBuffer();
		result.append("PKMACValue.algId: "); result.append(this.algId.toString()); result.append("\n");
		result.append("PKMACValue.value: "); result.append(ByteUtil.bytesToHex(this.value)); result.append("\n");
		return result.toString();
	}
}
