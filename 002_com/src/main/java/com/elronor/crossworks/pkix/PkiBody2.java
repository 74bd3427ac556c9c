package com.elronor.crossworks.pkix;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.TaggedObject;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import javax.crypto.SecretKey;

/**
 * The CMP message: PKIMessage ::= SEQUENCE {
 *    header      PKIHeader,
 *    body        PKIBody,
 *    protection  [0] PKIProtection OPTIONAL,
 *    extraCerts  [1] SEQUENCE OF Certificate OPTIONAL }
 * <p>
 * The body is the [type]-tagged content (0 ir, 1 ip, 2 cr, 3 cp, 7 kur, 8 kup,
 * 19 pkiconf, 21 genm, 22 genp, 23 error...). The protection is computed over
 * ProtectedPart ::= SEQUENCE { header, body }: a password based MAC when the
 * protection algorithm is passwordBasedMac and the key a secret key, otherwise a
 * signature with the private key.
 */
public class PkiBody2
{
	private PkiHeader header;

	private int bodyType;

	private PkiBody content;

	private Asn1BitString protection;

	private Asn1Object extraCerts;

	/** The header and body as received, for checking the protection. */
	private Asn1Object receivedHeader;
	private Asn1Object receivedBody;

	public PkiBody2()
	{
	}

	public PkiBody2(PkiHeader header, int bodyType, PkiBody content)
	{
		this.header = header;
		this.bodyType = bodyType;
		this.content = content;
	}

	public PkiBody2(byte[] encoded) throws Asn1Exception
	{
		this(Asn1Coder.decodeFromBytes(encoded));
	}

	public PkiBody2(Asn1Object asn) throws Asn1Exception
	{
		decode(asn);
	}

	public void decode(Asn1Object asn) throws Asn1Exception
	{
		this.receivedHeader = asn.getComponentAt(0);
		this.receivedBody = asn.getComponentAt(1);
		this.header = new PkiHeader(this.receivedHeader);
		this.bodyType = this.receivedBody.getTag();

		Asn1Object inner = (Asn1Object) this.receivedBody.getValue();
		switch (this.bodyType)
		{
			case PkiBody.BODY_TYPE_IR:
			case PkiBody.BODY_TYPE_CR:
			case PkiBody.BODY_TYPE_KUR:
				this.content = new CertReqMessages(inner);
				break;
			case PkiBody.BODY_TYPE_IP:
			case PkiBody.BODY_TYPE_CP:
			case PkiBody.BODY_TYPE_KUP:
				this.content = new CertRepMessage(inner, this.header.getVersion() == 0 ? 0 : 1);
				break;
			case PkiBody.BODY_TYPE_PKICONF:
				this.content = new ObjectIdValue();
				break;
			case PkiBody.BODY_TYPE_ERROR:
				this.content = new ErrorMsgContent(inner);
				break;
			default:
				this.content = new RawBody(inner);
				break;
		}

		for (int i = 2; i < asn.countComponents(); i++)
		{
			Asn1Object field = asn.getComponentAt(i);
			if (field.getTag() == 0)
				this.protection = (Asn1BitString) field.getValue();
			else if (field.getTag() == 1)
				this.extraCerts = (Asn1Object) field.getValue();
		}
	}

	public Asn1Object toASN1Object() throws Asn1Exception
	{
		Asn1Collection seq = new Asn1Sequence();
		seq.addElement(headerObject());
		seq.addElement(bodyObject());
		if (this.protection != null)
			seq.addElement(new TaggedObject(0, this.protection));
		if (this.extraCerts != null)
			seq.addElement(new TaggedObject(1, this.extraCerts));
		return seq;
	}

	public byte[] getEncoded() throws Asn1Exception
	{
		return Asn1Coder.encodeToBytes(toASN1Object());
	}

	private Asn1Object headerObject() throws Asn1Exception
	{
		return this.receivedHeader != null ? this.receivedHeader : this.header.toASN1Object();
	}

	private Asn1Object bodyObject() throws Asn1Exception
	{
		return this.receivedBody != null ? this.receivedBody
			: new TaggedObject(this.bodyType, this.content.toAsn1Object());
	}

	/** The DER encoding of ProtectedPart ::= SEQUENCE { header, body }. */
	private byte[] protectedPart() throws Asn1Exception
	{
		Asn1Collection part = new Asn1Sequence();
		part.addElement(headerObject());
		part.addElement(bodyObject());
		return Asn1Coder.encodeToBytes(part);
	}

	/**
	 * Sets the protection algorithm in the header and protects the message with
	 * the key: a MAC for a secret key, a signature for a private key.
	 */
	public void protect(AlgorithmIdentifier algorithm, Key key) throws GeneralSecurityException
	{
		this.header.setProtectionAlgorithm(algorithm);
		this.receivedHeader = null;
		this.protection = new Asn1BitString(computeProtection(algorithm, key));
	}

	public void setProtection(AlgorithmIdentifier algorithm, Key key) throws GeneralSecurityException
	{
		protect(algorithm, key);
	}

	public void setMacProtection(AlgorithmIdentifier macAlgorithm, SecretKey key) throws GeneralSecurityException
	{
		protect(macAlgorithm, key);
	}

	public void setProtection(Asn1BitString protection)
	{
		this.protection = protection;
	}

	public Asn1BitString getProtection()
	{
		return this.protection;
	}

	/**
	 * Checks the protection with the key: the MAC for a secret key, the signature
	 * for a public key. Throws if the message is unprotected or the check fails.
	 */
	public void verifyProtection(Key key) throws GeneralSecurityException
	{
		AlgorithmIdentifier algorithm = this.header.getProtectionAlgorithm();
		if (this.protection == null || algorithm == null)
			throw new SignatureException("The message is not protected");
		byte[] expected = (byte[]) this.protection.getValue();
		byte[] data = protectedPart();
		if (key instanceof PublicKey)
		{
			Signature signature = Signature.getInstance(algorithm.getTransformation());
			signature.initVerify((PublicKey) key);
			signature.update(data);
			if (!signature.verify(expected))
				throw new SignatureException("Invalid signature on the PKI message");
		}
		else if (!java.security.MessageDigest.isEqual(expected, computeProtection(algorithm, key)))
		{
			throw new SignatureException("Invalid MAC on the PKI message");
		}
	}

	public void verify(SecretKey key) throws GeneralSecurityException
	{
		verifyProtection(key);
	}

	/** The response is read with the subject's secret key: its MAC is checked with it. */
	public void setSecretKey(Key key) throws GeneralSecurityException
	{
		verifyProtection(key);
	}

	private byte[] computeProtection(AlgorithmIdentifier algorithm, Key key) throws GeneralSecurityException
	{
		byte[] data = protectedPart();
		if (key instanceof PrivateKey)
		{
			Signature signature = Signature.getInstance(algorithm.getTransformation());
			signature.initSign((PrivateKey) key);
			signature.update(data);
			return signature.sign();
		}
		if (!(key instanceof SecretKey))
			throw new java.security.InvalidKeyException("Unsupported protection key: " + key);
		PbmMacParameters parameters = new PbmMacParameters();
		parameters.init((SecretKey) key, algorithm.getAlgorithmParameterSpec());
		return parameters.computeMac(data);
	}

	public PkiHeader getHeader()
	{
		return this.header;
	}

	public void setHeader(PkiHeader header)
	{
		this.header = header;
		this.receivedHeader = null;
	}

	public PkiBody getBody()
	{
		return this.content;
	}

	public PkiBody getContent()
	{
		return this.content;
	}

	public void setBody(PkiBody content, int bodyType)
	{
		this.content = content;
		this.bodyType = bodyType;
		this.receivedBody = null;
	}

	public int getBodyType()
	{
		return this.bodyType;
	}

	public int getType()
	{
		return this.bodyType;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("\nPKIHeader: ").append(this.header);
		buff.append("\nPKIBody [").append(this.bodyType).append("]: ").append(this.content);
		if (this.protection != null)
			buff.append("\nprotection: ").append(this.protection);
		return buff.toString();
	}

	/** A body of a type this class does not read, kept as it came. */
	static class RawBody implements PkiBody
	{
		private Asn1Object value;

		RawBody(Asn1Object value)
		{
			this.value = value;
		}

		public Asn1Object toAsn1Object()
		{
			return this.value;
		}

		public String toString()
		{
			return String.valueOf(this.value);
		}
	}
}
