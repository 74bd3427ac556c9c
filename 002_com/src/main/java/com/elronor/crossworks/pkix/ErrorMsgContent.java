/*
 * Holds an error message body and converts it to and from an ASN.1 sequence: a required status
 * info, an optional integer error code and optional free-text details. An error code of -1 marks
 * the code as absent, so toAsn1Object and describe both skip it. The no-argument constructor sets
 * that value, and decode overwrites it only when an INTEGER component is present. toString puts a
 * heading before describe's output.
 */
package com.elronor.crossworks.pkix;

import java.math.BigInteger;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.IntegerType;

public class ErrorMsgContent implements PkiBody
{

	private PkiStatusInfo status;

	private int errorCode;

	private PkiFreeText errorDetails;

	private int textType;
	
	public ErrorMsgContent()
	{
		super();

		this.errorCode = -1;
		this.textType = 0;
	}

	/**
	 * Does not run the no-argument constructor. textType still holds its default 0 when it is
	 * passed to PkiFreeText, and an error code of -1 given here is treated as absent when
	 * encoding.
	 */
	public ErrorMsgContent(PkiStatusInfo newStatus, int newErrorCode, String newEncodedText)
	{
		this.status = newStatus;
		this.errorCode = newErrorCode;
		this.errorDetails = new PkiFreeText(this.textType, newEncodedText);
	}

	public ErrorMsgContent(Asn1Object asn) throws Asn1Exception
	{
		this();
		this.decode(asn);
	}

	public void decode(Asn1Object anAsn1Object) throws Asn1Exception
	{
		int index = 0;

		// get PKIStatusInfo
		Asn1Object statusInfo = anAsn1Object.getComponentAt(index++);
		this.status = new PkiStatusInfo(statusInfo);

		// get optional fields
		for (int i = index; i < anAsn1Object.countComponents(); i++)
		{
			Asn1Object nextAsn = anAsn1Object.getComponentAt(i);

			if (nextAsn.matchesType(Asn1Tag.INTEGER))
			{
				this.errorCode = ((BigInteger) nextAsn.getValue()).intValue();
			}
			else
			{
				// PKIFreeText errorDetails
				this.errorDetails = new PkiFreeText(nextAsn);
			}
		}
	}

	public Asn1Object toAsn1Object() throws Asn1Exception
	{
		// sequence of status, optional error code and optional error details
		Asn1Collection __asn = new Asn1Sequence();

		// PKIStatusInfo status
		__asn.addEncodable(this.status);

		// optional error code
		if (this.errorCode != -1)
		{
			__asn.addElement(new IntegerType(this.errorCode));
		}

		// optional error details
		if (this.errorDetails != null)
		{
			Asn1Object statStr = this.errorDetails.toASN1Object();
			__asn.addElement(statStr);
		}

		return __asn;
	}

	public String describe()
	{
		StringBuffer buff = new StringBuffer();

		buff.append("\n");
		buff.append("Status: ");
		buff.append(this.status.toString());

		if (this.errorCode != -1)
		{
			buff.append("\n");
			buff.append("Error Code: ");
			buff.append(this.getErrorCode());
		}

		if (this.errorDetails != null)
		{
			buff.append("\n");
			buff.append("Error Details: ");
			buff.append(this.getErrorDetails());
		}

		return buff.toString();
	}

	public int getErrorCode()
	{
		return this.errorCode;
	}

	public PkiFreeText getErrorDetails()
	{
		return this.errorDetails;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		buff.append("ErrorMsgContent:\n");
		buff.append(this.describe());

		return buff.toString();
	}

}
