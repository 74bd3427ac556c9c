/*
 * Encodes and decodes a POPOSigningKey as a SEQUENCE of three parts: the input fields under
 * context tag 0, the signing algorithm identifier, and the signature as a bit string. Subclasses
 * supply the concrete input type through createInput and the tagging flag through isMacBased. sign
 * and verify both work on the DER bytes of the input fields, so the same encoding must come out on
 * both sides. Build with an input first, then call sign before toASN1Object, or decode first, then
 * call verify.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/* Class:		PopoSigningKey 
**
** Description:	Represents the POPOSigningKey structure.
**
*/

// TODO JavaDoc
public abstract class PopoSigningKey
    implements Encodable
{
	protected Asn1Dumper asn1Type;
	protected PopoSigningKeyInput input;
	protected AlgorithmIdentifier algId;
	protected byte[] signature;
	
	
	protected PopoSigningKey()  {}
	
	
	protected PopoSigningKey(PopoSigningKeyInput input)
    {
	    // input must be non-null, since its public key picks the signing algorithm; an unsupported
	    // key algorithm makes this constructor throw IllegalArgumentException.
	    setInput(input);
		setAlgIdFromKey(input.getPublicKey());
	}
	
	
	protected PopoSigningKey(Asn1Object obj)
        throws Asn1Exception
    {
	    decode(obj);
	}


	/**
		Returns a protocol-specific instance of PopoSigningKeyInput.  This
		allows subclasses to provide the specific PopoSigningKeyInput to be
		used when encoding or decoding.
	**/
	protected abstract PopoSigningKeyInput createInput();


	/**
		Initializes the contents of this instance by decoding the passed Asn1Object.
		@see #toASN1Object
	**/
	public void decode(Asn1Object obj)
        throws Asn1Exception
    {
		// Components are read by position: 0 is the tagged input, whose inner value is decoded
		// into a subclass-specific input; 1 is the algorithm; 2 is the signature.
		this.input = createInput();
		this.input.decodeFields((Asn1Object)obj.getComponentAt(0).getValue());
		this.algId = new AlgorithmIdentifier(obj.getComponentAt(1));
		// Component 2 must be an Asn1BitString. Any other type fails the cast.
		this.signature = (byte[])((Asn1BitString)obj.getComponentAt(2)).getValue();
	}


	abstract boolean isMacBased();


	/**
		Returns this object's values as an Asn1Object for encoding using an Asn1Coder.
		@see #decode
		@see Asn1Coder#encodeToBytes
	**/
	public Asn1Object toASN1Object()
        throws Asn1Exception
    {
		Asn1Collection result = new Asn1Sequence();

		// The third TaggedObject argument comes from the subclass's isMacBased, so the tagging of
		// the input differs per subclass.
		result.addElement(new TaggedObject(0, this.input.encodeFields(), this.isMacBased()));
		result.addElement(this.algId.toASN1Object());
		result.addElement(new Asn1BitString(signature));
		
		return result;
	}


	public PopoSigningKeyInput getInput()
    {
		return this.input;
	}


	public void setInput(PopoSigningKeyInput input)
    {
		this.input = input;
	}


	public AlgorithmIdentifier getAlgId()
    {
		return this.algId;
	}


	public void setAlgId(AlgorithmIdentifier algId)
    {
		this.algId = algId;
	}
	
	
	public void setAlgIdFromKey(SubjectPublicKeyInfo key)
    {
		AlgorithmIdentifier publicAlgId = key.getAlgorithm();
		
		// Map the pubkey alg id to the signing alg id
		if (publicAlgId.equals(AlgorithmIdentifier.rsa) ||
		    publicAlgId.equals(AlgorithmIdentifier.rsaEncryption)) {
			this.algId = AlgorithmIdentifier.sha1WithRSAEncryption;
		}
		else if (publicAlgId.equals(AlgorithmIdentifier.dsa)) {
			this.algId = AlgorithmIdentifier.dsaWithSHA1;
		}
		else {
			throw new IllegalArgumentException("Unsupported public key algorithm for PKIX");
		}
	}


	public byte[] getSignature()
    {
		return this.signature;
	}


	public void setSignature(byte[] value)
    {
		this.signature = value;
	}


	public void setSignature(Asn1BitString value)
    {
		this.signature = (byte[])value.getValue();
	}


	public void sign(PrivateKey key)
        throws java.security.GeneralSecurityException
    {
		if (this.input == null) {
			throw new GeneralSecurityException("Nothing to sign for proof of possession of the signing key.");
		}
		
		// algId must already be set; its transformation string is used as the JCA Signature
		// algorithm name.
		Signature sigEngine = Signature.getInstance(this.algId.getTransformation());
		sigEngine.initSign(key);
		
		// The signature covers the encoded input fields alone, not the tag-0 wrapper used in
		// toASN1Object; verify hashes exactly these bytes too.
		sigEngine.update(Asn1Coder.encodeToBytes(this.input.encodeFields()));
		
		setSignature(sigEngine.sign());
	}
	
	
	public void verify()
        throws java.security.GeneralSecurityException
    {
		if (this.input == null) {
			throw new GeneralSecurityException("Nothing to verify for proof of possession of the signing key.");
		}
		// The key to check against is taken from the input itself, so this checks that the signer
		// held the private key for the public key being presented.
		PublicKey verifyKey = this.input.getPublicKey().toPublicKey();
		Signature sigEngine = Signature.getInstance(this.algId.getTransformation());
		sigEngine.initVerify(verifyKey);
		sigEngine.update(Asn1Coder.encodeToBytes(this.input.encodeFields()));
		// A false result becomes a SignatureException, so callers see every failure as an
		// exception, never as a return value.
		if (!sigEngine.verify(this.signature)) {
			throw new SignatureException("Signing key proof of possession failed");
		}
	}


	public String toString()
    {
		// Delegates to the short form of describe.
		return describe(false);
	}


	public String describe(boolean longFormat)
    {
		StringBuffer result = new StringBuffer();
		result.append("\nPOPOSigningKeyInput: "); result.append(this.input.toString());
		result.append("\nAlgorithmIdentifier: "); result.append(this.algId.toString());
		// The signature bytes are shown as hex.
		result.append("\nSignature: ");           result.append(ByteUtil.bytesToHex(this.signature));
		return result.toString();
	}
}
