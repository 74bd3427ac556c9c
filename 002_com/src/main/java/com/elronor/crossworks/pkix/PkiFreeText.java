package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.IA5String;
import com.elronor.crossworks.asn1.UTF8String;

import java.util.Vector;

/**
 * PKIFreeText ::= SEQUENCE SIZE (1..MAX) OF UTF8String
 * <p>
 * Lines of text carried in the header, status and error messages. The text type
 * selects the string type the lines are written as: TYPE_UTF8 (0) the UTF8String
 * of the standard, TYPE_IA5 (1) plain IA5String lines. Decoding takes any string type.
 */
public class PkiFreeText implements Encodable
{
	public static final int TYPE_UTF8 = 0;
	public static final int TYPE_IA5 = 1;

	private int textType;

	private Vector texts = new Vector();

	public PkiFreeText(int textType, Vector texts)
	{
		this.textType = textType;
		if (texts != null)
		{
			this.texts.addAll(texts);
		}
	}

	public PkiFreeText(int textType, String text)
	{
		this.textType = textType;
		if (text != null)
		{
			this.texts.addElement(text);
		}
	}

	public PkiFreeText(Asn1Object asn) throws Asn1Exception
	{
		decode(asn);
	}

	public void decode(Asn1Object asn) throws Asn1Exception
	{
		this.texts = new Vector();
		for (int i = 0; i < asn.countComponents(); i++)
		{
			Asn1Object line = asn.getComponentAt(i);
			this.texts.addElement(String.valueOf(line.getValue()));
			this.textType = (line instanceof IA5String) ? TYPE_IA5 : TYPE_UTF8;
		}
	}

	public Asn1Object toASN1Object() throws Asn1Exception
	{
		Asn1Collection seq = new Asn1Sequence();
		for (int i = 0; i < this.texts.size(); i++)
		{
			String line = (String) this.texts.elementAt(i);
			seq.addElement(this.textType == TYPE_IA5 ? (Asn1Object) new IA5String(line) : new UTF8String(line));
		}
		return seq;
	}

	public int getTextType()
	{
		return this.textType;
	}

	public Vector getTexts()
	{
		return this.texts;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < this.texts.size(); i++)
		{
			if (i > 0)
			{
				buff.append("; ");
			}
			buff.append(this.texts.elementAt(i));
		}
		return buff.toString();
	}
}
