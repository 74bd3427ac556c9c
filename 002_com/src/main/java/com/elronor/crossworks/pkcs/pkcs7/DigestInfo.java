package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;

/**
 * A digest together with the algorithm that computed it:
 * <pre>
 * DigestInfo ::= SEQUENCE {
 *    digestAlgorithm DigestAlgorithmIdentifier,
 *    digest Digest }
 * </pre>
 */
public class DigestInfo implements Encodable {

	protected AlgorithmIdentifier digestAlgorithm;
	protected byte[] digest;

	public DigestInfo() {
		this(AlgorithmIdentifier.sha1, new byte[0]);
	}

	public DigestInfo(AlgorithmIdentifier digestAlgorithm, byte[] digest) {
		this.digestAlgorithm = digestAlgorithm;
		this.digest = digest;
	}

	public DigestInfo(byte[] encoded) throws Asn1Exception {
		this(Asn1Coder.decodeFromBytes(encoded));
	}

	public DigestInfo(Asn1Object obj) throws Asn1Exception {
		decode(obj);
	}

	public void decode(Asn1Object obj) throws Asn1Exception {
		digestAlgorithm = new AlgorithmIdentifier(obj.getComponentAt(0));
		digest = (byte[]) obj.getComponentAt(1).getValue();
	}

	public Asn1Object toASN1Object() throws Asn1Exception {
		Asn1Collection seq = new Asn1Sequence();
		seq.addEncodable(digestAlgorithm);
		seq.addElement(new Asn1OctetString(digest));
		return seq;
	}

	public byte[] getEncoded() throws Asn1Exception {
		return Asn1Coder.encodeToBytes(toASN1Object());
	}

	public AlgorithmIdentifier getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public byte[] getDigest() {
		return digest;
	}
}
