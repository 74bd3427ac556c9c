/*
 * Holds the fields shared by both signing-key input variants: the public key, and as
 * authentication either a sender name or a MAC over the public key together with its algorithm.
 * Subclasses supply decodeFields and encodeFields for their own ASN.1 layout. Depending on the
 * constructor, the fields are set directly, the MAC is computed, or the fields are decoded.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

import javax.crypto.SecretKey;

/* Class:		PopoSigningKeyInput 
**
** Description:	Represents the POPOSigningKeyInput structure.
*/

// TODO JavaDoc
public abstract class PopoSigningKeyInput
{
	protected SubjectPublicKeyInfo publicKey;
	protected GeneralName sender;
	protected byte[] publicKeyMac;
	protected AlgorithmIdentifier algId;
	
	
	public PopoSigningKeyInput() { }
	
	
	public PopoSigningKeyInput (PublicKey pubKey, AlgorithmIdentifier algId, SecretKey macKey) throws Asn1Exception, GeneralSecurityException
    {
		// The public key must be set before computeMac, which reads its encoding.
		setPublicKey(new SubjectPublicKeyInfo(pubKey));
		computeMac(algId, macKey);
	}
	
	
	public PopoSigningKeyInput (PublicKey publicKey, GeneralName sender)
		throws Asn1Exception
    {
		setPublicKey(new SubjectPublicKeyInfo(publicKey));
		setSender(sender);
	}
	
	
	public PopoSigningKeyInput (Asn1Object obj)
		throws Asn1Exception
    {
		// decodeFields is the subclass override, and it runs before any subclass constructor body.
		decodeFields (obj);
	}
	
	
	public abstract void decodeFields (Asn1Object obj) throws Asn1Exception;
	
	
	public abstract Asn1Object encodeFields() throws Asn1Exception;
	
	public SubjectPublicKeyInfo getPublicKey()
    {
		return this.publicKey;
	}
	
	public byte[] getPublicKeyMac()
    {
		return this.publicKeyMac;
	}
	
	public AlgorithmIdentifier getAlgId()
    {
		return this.algId;
	}
	
	public GeneralName getSender()
    {
		return this.sender;
	}
	
	public void setSender (GeneralName sender)
    {
	    this.sender = sender;
	}
	
	public void setPublicKey (SubjectPublicKeyInfo key)
    {
	    this.publicKey = key;
	}

	public void setPublicKeyMac (byte[] mac)
    {
	    this.publicKeyMac = mac;
	}

	public void setAlgId (AlgorithmIdentifier algId)
    {
		this.algId = algId;
	}
	
	public void computeMac (AlgorithmIdentifier algId, SecretKey macKey) throws GeneralSecurityException
    {
		PbmMacParameters pbmEngine = new PbmMacParameters();
		// The MAC engine is keyed by macKey and configured from the parameter spec carried in
		// algId.
		pbmEngine.init(macKey, algId.getAlgorithmParameterSpec());

		// The MAC covers the encoded SubjectPublicKeyInfo. algId is stored alongside it so that
		// encoders can write which algorithm produced it.
		byte[] mac = pbmEngine.computeMac (getPublicKey().getEncoded());
		this.publicKeyMac = mac;
		this.algId = algId;
	}

	public String toString()
    {
		StringBuffer result = new StringBuffer();
		// Only the public key is shown; the sender and MAC are left out.
		result.append("\nPublic Key: "); result.append(this.publicKey.toString());			  		
		return result.toString();
	}
}
