/*
 * Converts a certificate request between its ASN.1 sequence form and separate fields. decode reads
 * the request ID integer from the first component and the template from the second. It then reads
 * any remaining context-tagged components 0 to 3 into the POPO signing key, archive options,
 * publication info and regInfo, accepting them in any order. toASN1Object writes the fields back
 * in that fixed order, leaving out each one that is null.
 */
package com.elronor.crossworks.pkix;

import java.math.BigInteger;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.TaggedObject;

/**
 * A certificate request: a request ID, a certificate template and the
 * optional tagged fields [0] POPO signing key, [1] archive options,
 * [2] publication info and [3] regInfo.
 */
public class CertRequest2 implements Encodable
{
	private int flags = 0;

	/**
	 * Held as an int, so larger encoded IDs do not keep their full value.
	 */
	private int certReqId;

	private CertTemplate certTemplate;

	private PopoSigningKey popoSigningKey;

	private ArchiveFlagContent pkiArchiveOptions;

	private PkiPublicationInfo pkiPublicationInfo;

	private Asn1Object regInfo;

	public CertRequest2()
	{
	}

	public CertRequest2(Asn1Object asn1) throws Asn1Exception
	{
		this();
		// Decoding happens during construction, so a malformed structure makes the constructor
		// throw.
		this.decode(asn1);
	}

	public CertRequest2(byte encoded[]) throws Asn1Exception
	{
		this();
		// The bytes are parsed into an ASN.1 object first; errors from either step surface as
		// Asn1Exception.
		this.decode(Asn1Coder.decodeFromBytes(encoded));
	}

	public void decode(Asn1Object anAsn1Struct) throws Asn1Exception
	{
		Asn1Object tagAsn1 = null;
		int idx = 0;

		// certReqId
		Asn1Object certReqIdAsn = anAsn1Struct.getComponentAt(idx++);
		// The first component must hold a BigInteger value; any other value type fails this cast
		// with ClassCastException.
		BigInteger i = (BigInteger) certReqIdAsn.getValue();
		// intValue keeps only the low 32 bits, so an ID of 2^32 + 5 becomes 5.
		this.certReqId = i.intValue();

		// CertTemplate
		Asn1Object certTemplateAsn = anAsn1Struct.getComponentAt(idx++);
		// The second component is always taken as the template, with no tag check.
		this.certTemplate = new CertTemplate(
				0, certTemplateAsn);

		// optional fields
		for (int i2 = idx; i2 < anAsn1Struct.countComponents(); i2++)
		{
			// A repeated tag number overwrites the field set by its earlier occurrence.
			tagAsn1 = anAsn1Struct.getComponentAt(i2);

			// pop
			if (tagAsn1.getAsnType().getTagNumber() == 0)
			{
				// Tag 0 is always decoded through PopoSigningKeyDirect, whatever concrete key type
				// was encoded.
				this.popoSigningKey = new PopoSigningKeyDirect(
						(Asn1Object) tagAsn1.getValue());
			}
			// pkiArchiveOptions
			else if (tagAsn1.getAsnType().getTagNumber() == 1)
			{
				this.pkiArchiveOptions = new ArchiveFlagContent(
						(Asn1Object) tagAsn1.getValue());
			}

			// pkiPublicationInfo
			else if (tagAsn1.getAsnType().getTagNumber() == 2)
			{
				this.pkiPublicationInfo = new PkiPublicationInfo(
						(Asn1Object) tagAsn1.getValue());
			}
			// regInfo
			else if (tagAsn1.getAsnType().getTagNumber() == 3)
			{
				// As with the other optional fields, the inner value is kept, not the tagged
				// object itself.
				regInfo = (Asn1Object) tagAsn1.getValue();
			}
			else
			{
				// Any tag above 3 aborts the decode, but fields already assigned by earlier
				// components keep their new values.
				throw new Asn1Exception("Unsupported FullCertTemplate field: "
						+ tagAsn1.getAsnType().getTagNumber());
			}
		}

	}

	public Asn1Object toASN1Object() throws Asn1Exception
	{
		// a sequence to fill the FullCertTemplate data in
		Asn1Collection collection = new Asn1Sequence();

		// The ID is always written, including the default 0 when it was never set.
		collection.addElement(new IntegerType(this.certReqId));

		// A null template is left out entirely rather than encoded as an empty element.
		if (certTemplate != null)
		{
			collection.addElement(certTemplate.toASN1Object());
		}

		// popoSigningKey
		if (popoSigningKey != null)
		{
			Asn1Object directAsn = popoSigningKey.toASN1Object();
			// Each optional field is wrapped in its own context tag here; decode strips that tag
			// again for tags 0 to 3.
			TaggedObject tagged = new TaggedObject(0, directAsn);
			collection.addElement(tagged);
		}

		// pkiArchiveOptions
		if (pkiArchiveOptions != null)
		{
			Asn1Object archiveAsn = pkiArchiveOptions.toAsn1Object();
			TaggedObject tagged = new TaggedObject(1, archiveAsn);
			collection.addElement(tagged);
		}

		// pkiPublicationInfo
		if (pkiPublicationInfo != null)
		{
			Asn1Object publicationAsn = pkiPublicationInfo.toASN1Object();
			TaggedObject tagged = new TaggedObject(2, publicationAsn);
			collection.addElement(tagged);
		}

		// regInfo
		if (regInfo != null)
		{
			// regInfo is kept as decoded
			TaggedObject tagged = new TaggedObject(3, regInfo);
			collection.addElement(tagged);
		}

		// The order written here (ID, template, then tags 0 to 3) matches the positional reads in
		// decode.
		return collection;
	}

	public int getCertReqId()
	{
		return certReqId;
	}

	public void setCertReqId(int certReqId)
	{
		this.certReqId = certReqId;
	}

	public Asn1Object getRegInfo()
	{
		return this.regInfo;
	}

	public void setRegInfo(Asn1Object newRegInfo)
	{
		this.regInfo = newRegInfo;
	}

	public CertTemplate getCertTemplate()
	{
		return certTemplate;
	}

	public void setCertTemplate(CertTemplate ctemplate)
	{
		this.certTemplate = ctemplate;
	}

	public PopoSigningKey getPopoSigningKey()
	{
		return popoSigningKey;
	}

	public void setPopoSigningKey(PopoSigningKey pokey)
	{
		this.popoSigningKey = pokey;
	}

	public ArchiveFlagContent getPkiArchiveOptions()
	{
		return pkiArchiveOptions;
	}

	public void setPkiArchiveOptions(ArchiveFlagContent pkiarchive)
	{
		this.pkiArchiveOptions = pkiarchive;
	}

	public PkiPublicationInfo getPkiPublicationInfo()
	{
		return pkiPublicationInfo;
	}

	public void setPkiPublicationInfo(PkiPublicationInfo pubinfo)
	{
		this.pkiPublicationInfo = pubinfo;
	}

	public String toString()
	{
		// Delegates to toText with verbose off.
		return toText(false);
	}

	/**
	 * The verbose flag does not change the output; both settings produce the same text.
	 */
	public String toText(boolean verbose)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("\nCertRequestID: " + this.certReqId);

		if (this.certTemplate != null)
		{
			buff.append("\nCertTemplate: ");
			buff.append(this.certTemplate.toString());
		}

		if (this.popoSigningKey != null)
		{
			buff.append("\n\nPOPOSigningKey: ");
			buff.append(this.popoSigningKey.toString());
		}

		if (this.pkiArchiveOptions != null)
		{
			buff.append("\n\nPKIArchiveOptions: ");
			buff.append(this.pkiArchiveOptions.toString());
		}

		if (this.pkiPublicationInfo != null)
		{
			buff.append("\n\nPKIPublicationInfo: ");
			buff.append(this.pkiPublicationInfo.toString());
		}

		// regInfo is not included in the text, even when it is set.
		return buff.toString();
	}
}
