package com.elronor.crossworks.pkix;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.GeneralizedTime;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.util.ByteUtil;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * PKIHeader ::= SEQUENCE {
 *    pvno          INTEGER,
 *    sender        GeneralName,
 *    recipient     GeneralName,
 *    messageTime   [0] GeneralizedTime OPTIONAL,
 *    protectionAlg [1] AlgorithmIdentifier OPTIONAL,
 *    senderKID     [2] KeyIdentifier OPTIONAL,
 *    recipKID      [3] KeyIdentifier OPTIONAL,
 *    transactionID [4] OCTET STRING OPTIONAL,
 *    senderNonce   [5] OCTET STRING OPTIONAL,
 *    recipNonce    [6] OCTET STRING OPTIONAL,
 *    freeText      [7] PKIFreeText OPTIONAL,
 *    generalInfo   [8] OPTIONAL }
 * <p>
 * The tags are explicit. A new header carries the current time as message time.
 */
public class PkiHeader implements Encodable
{
	private int version;
	private GeneralName sender;
	private GeneralName recipient;
	private String messageTime;
	private AlgorithmIdentifier protectionAlgorithm;
	private byte[] senderKID;
	private byte[] recipKID;
	private byte[] transactionId;
	private byte[] senderNonce;
	private byte[] recipNonce;
	private PkiFreeText freeText;
	private PkiFreeText generalInfo;

	public PkiHeader(int version, GeneralName sender, byte[] senderKID, byte[] senderNonce,
		GeneralName recipient, byte[] recipNonce, byte[] transactionId)
	{
		this(version, sender, senderKID, recipient);
		this.senderNonce = senderNonce;
		this.recipNonce = recipNonce;
		this.transactionId = transactionId;
	}

	public PkiHeader(int version, GeneralName sender, byte[] senderKID, GeneralName recipient)
	{
		this.version = version;
		this.sender = sender;
		this.senderKID = senderKID;
		this.recipient = recipient;

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		this.messageTime = format.format(new Date());
	}

	public PkiHeader(Asn1Object asn) throws Asn1Exception
	{
		decode(asn);
	}

	public void decode(Asn1Object asn) throws Asn1Exception
	{
		this.version = ((BigInteger) asn.getComponentAt(0).getValue()).intValue();
		this.sender = new GeneralName(asn.getComponentAt(1));
		this.recipient = new GeneralName(asn.getComponentAt(2));
		this.messageTime = null;

		for (int i = 3; i < asn.countComponents(); i++)
		{
			Asn1Object field = asn.getComponentAt(i);
			Asn1Object inner = (Asn1Object) field.getValue();
			switch (field.getTag())
			{
				case 0:
					this.messageTime = String.valueOf(inner.getValue());
					break;
				case 1:
					this.protectionAlgorithm = new AlgorithmIdentifier(inner);
					break;
				case 2:
					this.senderKID = (byte[]) inner.getValue();
					break;
				case 3:
					this.recipKID = (byte[]) inner.getValue();
					break;
				case 4:
					this.transactionId = (byte[]) inner.getValue();
					break;
				case 5:
					this.senderNonce = (byte[]) inner.getValue();
					break;
				case 6:
					this.recipNonce = (byte[]) inner.getValue();
					break;
				case 7:
					this.freeText = new PkiFreeText(inner);
					break;
				case 8:
					this.generalInfo = new PkiFreeText(inner);
					break;
				default:
					throw new Asn1Exception("Unknown PKIHeader field [" + field.getTag() + "]");
			}
		}
	}

	public Asn1Object toASN1Object() throws Asn1Exception
	{
		Asn1Collection seq = new Asn1Sequence();
		seq.addElement(new IntegerType(this.version));
		seq.addElement(this.sender.toASN1Object());
		seq.addElement(this.recipient.toASN1Object());
		if (this.messageTime != null)
			seq.addElement(new TaggedObject(0, new GeneralizedTime(this.messageTime)));
		if (this.protectionAlgorithm != null)
			seq.addElement(new TaggedObject(1, this.protectionAlgorithm.toASN1Object()));
		if (this.senderKID != null)
			seq.addElement(new TaggedObject(2, new Asn1OctetString(this.senderKID)));
		if (this.recipKID != null)
			seq.addElement(new TaggedObject(3, new Asn1OctetString(this.recipKID)));
		if (this.transactionId != null)
			seq.addElement(new TaggedObject(4, new Asn1OctetString(this.transactionId)));
		if (this.senderNonce != null)
			seq.addElement(new TaggedObject(5, new Asn1OctetString(this.senderNonce)));
		if (this.recipNonce != null)
			seq.addElement(new TaggedObject(6, new Asn1OctetString(this.recipNonce)));
		if (this.freeText != null)
			seq.addElement(new TaggedObject(7, this.freeText.toASN1Object()));
		if (this.generalInfo != null)
			seq.addElement(new TaggedObject(8, this.generalInfo.toASN1Object()));
		return seq;
	}

	public Asn1Object toAsn1Object() throws Asn1Exception
	{
		return toASN1Object();
	}

	public int getVersion()
	{
		return this.version;
	}

	public GeneralName getSender()
	{
		return this.sender;
	}

	public GeneralName getRecipient()
	{
		return this.recipient;
	}

	public String getMessageTime()
	{
		return this.messageTime;
	}

	public AlgorithmIdentifier getProtectionAlgorithm()
	{
		return this.protectionAlgorithm;
	}

	public void setProtectionAlgorithm(AlgorithmIdentifier protectionAlgorithm)
	{
		this.protectionAlgorithm = protectionAlgorithm;
	}

	public byte[] getSenderKID()
	{
		return this.senderKID;
	}

	public byte[] getTransactionId()
	{
		return this.transactionId;
	}

	public byte[] getSenderNonce()
	{
		return this.senderNonce;
	}

	public byte[] getRecipientNonce()
	{
		return this.recipNonce;
	}

	public byte[] getRecipNonce()
	{
		return this.recipNonce;
	}

	public PkiFreeText getFreeText()
	{
		return this.freeText;
	}

	public void setFreeText(PkiFreeText freeText)
	{
		this.freeText = freeText;
	}

	public PkiFreeText getGeneralInfo()
	{
		return this.generalInfo;
	}

	public void setGeneralInfo(PkiFreeText generalInfo)
	{
		this.generalInfo = generalInfo;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("\npvno: ").append(this.version);
		buff.append("\nsender: ").append(this.sender);
		buff.append("\nrecipient: ").append(this.recipient);
		if (this.messageTime != null)
			buff.append("\nmessageTime: ").append(this.messageTime);
		if (this.protectionAlgorithm != null)
			buff.append("\nprotectionAlg: ").append(this.protectionAlgorithm);
		if (this.senderKID != null)
			buff.append("\nsenderKID: ").append(ByteUtil.bytesToHex(this.senderKID));
		if (this.transactionId != null)
			buff.append("\ntransactionID: ").append(ByteUtil.bytesToHex(this.transactionId));
		if (this.senderNonce != null)
			buff.append("\nsenderNonce: ").append(ByteUtil.bytesToHex(this.senderNonce));
		if (this.recipNonce != null)
			buff.append("\nrecipNonce: ").append(ByteUtil.bytesToHex(this.recipNonce));
		if (this.freeText != null)
			buff.append("\nfreeText: ").append(this.freeText);
		if (this.generalInfo != null)
			buff.append("\ngeneralInfo: ").append(this.generalInfo);
		return buff.toString();
	}
}
