/*
 * Holds an ordered Vector of CertRequest2 entries and converts it to and from an ASN.1 sequence.
 * decode builds one CertRequest2 from each component, and toASN1Object hands the Vector straight
 * to Asn1Sequence.
 */
package com.elronor.crossworks.pkix;

import java.util.Vector;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;

/**
 * wrapper for CertReq classes: CertRequestList ::= SEQUENCE SIZE (1..MAX) of
 * CertRequest
 */
public class CertRequestList implements Encodable
{
	private int flags = 0;

	private Vector certRequests;

	public CertRequestList()
	{
		super();

		this.certRequests = new Vector();
	}

	public CertRequestList(Asn1Object asn) throws Asn1Exception
	{
		this();
		this.decode(asn);
	}

	/**
	 * Appends to the existing Vector without clearing it, so decoding into a list already in use
	 * keeps the earlier entries.
	 */
	public void decode(Asn1Object anAsn1Struct) throws Asn1Exception
	{
		for (int i = 0; i < anAsn1Struct.countComponents(); i++)
		{
			Asn1Object index = anAsn1Struct.getComponentAt(i);

			CertRequest2 certReq = new CertRequest2(index);
			this.certRequests.addElement(certReq);
		}
	}

	public Asn1Object toASN1Object() throws Asn1Exception
	{
		return new Asn1Sequence(this.certRequests);
	}

	/**
	 * Returns this list's own Vector, so changes to the returned Vector change this object.
	 */
	public Vector getCertRequests()
	{
		return this.certRequests;
	}

	public void setCertRequests(Vector theRequests)
	{
		this.certRequests = theRequests;
	}

	public void addCertRequest(CertRequest2 aRequest)
	{
		this.certRequests.addElement(aRequest);
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		for (int i = 0; i < this.certRequests.size(); i++)
		{
			// Each element is cast to CertRequest2, so a Vector set with other element types fails
			// here with a ClassCastException.
			CertRequest2 obj = (CertRequest2) this.certRequests.elementAt(i);

			buff.append("\n\nFullCertTemplate:");
			buff.append(obj.toString());
		}

		return buff.toString();
	}
}
