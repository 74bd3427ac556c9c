/*
 * Builds, parses and serializes a message shaped as tag 0 around a sequence of version, flag, a
 * tagged header whose content is the body, and an optional tagged protection. The default
 * constructor fills version, flag and a one-byte protection; setBody then re-encodes the body into
 * the header, so the encoded header follows the body. decode fills version, flag, header and body
 * from a tag-0 input but does not read protection. encode and saveToFile serialize through
 * toASN1Object.
 */
package com.elronor.crossworks.pkix;

import java.io.IOException;
import java.math.BigInteger;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.util.ByteUtil;

public class PkiMessage
{
	private int	version;

	private int flag;

	private TaggedObject header;

	private PkiBody2 body;

	private TaggedObject protection;

	public PkiMessage()
	{
		this.version = 10;
		this.flag = 0;

		byte[] pap = new byte[1];
		pap[0] = -1;

		Asn1OctetString protectBytes = new Asn1OctetString(pap, true);
		// The protection is a one-byte octet string under tag 1; there is no setter, so messages
		// built with this constructor always encode it.
		this.protection = new TaggedObject(1, protectBytes);
	}

	public PkiMessage(Asn1Object asn) throws Asn1Exception
	{
		// These constructors skip the defaults, so protection stays null and toASN1Object then
		// writes no protection component.
		decode(asn);
	}

	public PkiMessage(byte input[]) throws Asn1Exception
	{
		decode(Asn1Coder.decodeFromBytes(input));
	}

	public void decode(Asn1Object anAsn1Struct) throws Asn1Exception
	{
		// When the outer tag is not 0, nothing is read and every field keeps its Java default (0
		// or null).
		if (anAsn1Struct.getTag() == 0)
		{
			Asn1Object inner = (Asn1Object) anAsn1Struct.getValue();
			int i = 0;

			Asn1Object versionAsn = inner.getComponentAt(i++);
			this.version = ((BigInteger) versionAsn.getValue()).intValue();

			Asn1Object flagAsn = inner.getComponentAt(i++);
			this.flag = ((BigInteger) flagAsn.getValue()).intValue();

			// The third component must be a TaggedObject, or this cast throws.
			this.header = (TaggedObject) inner.getComponentAt(i++);

			// The body is parsed from the header's content, so after decode both describe the same
			// data.
			Asn1Object bodyAsn = (Asn1Object) this.header.getValue();
			this.body = new PkiBody2(bodyAsn);

			// skip protection
		}

	}

	public Asn1Object toASN1Object() throws Asn1Exception
	{
		Asn1Collection collection = new Asn1Sequence();
		collection.addElement(new IntegerType(this.version));
		collection.addElement(new IntegerType(this.flag));
		collection.addElement(this.header);

		if (this.protection != null)
		{
			collection.addElement(this.protection);
		}
		// Wrapping the sequence in tag 0 mirrors the unwrapping that decode performs.
		return new TaggedObject(0, collection, true);
	}

	public byte[] encode() throws Asn1Exception
	{
		return Asn1Coder.encodeToBytes(toASN1Object());
	}

	public void saveToFile(String file) throws IOException, Asn1Exception
	{
		byte binary[] = encode();
		ByteUtil.writeFile(binary, file);
	}

	public int getVersion()
	{
		return this.version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public int getFlag()
	{
		return this.flag;
	}

	public void setFlag(int flag)
	{
		this.flag = flag;
	}

	public PkiBody2 getBody()
	{
		return this.body;
	}

	public void setBody(PkiBody2 body) throws Asn1Exception
	{
		this.body = body;
		// body must not be null here, since it is re-encoded at once to rebuild the header.
		this.header = new TaggedObject(0, this.body.toASN1Object());
	}

	public TaggedObject getHeader()
	{
		return this.header;
	}

	public void setHeader(TaggedObject header)
	{
		// Unlike setBody, this leaves body untouched, so getBody and toString may then disagree
		// with what is encoded.
		this.header = header;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		buff.append("\nint1: " + this.version);
		buff.append("\nint2: " + this.flag);
		// A message from the default constructor has no body until one is set.
		buff.append("\nPKIMessage: \n" + this.body);

		return buff.toString();
	}
}
