/*
 * Implements the POPOSigningKeyInput layout used by PopoSigningKeyMac: a SEQUENCE of an authInfo
 * element followed by the public key. authInfo is either a PkMacValue carrying the MAC bytes with
 * their algorithm, or a SequenceBase tagged 0 around the sender name. When no algorithm is given,
 * the MAC uses defaultPbmAlgId.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.provider.PBMParameterSpec;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

import javax.crypto.SecretKey;

/* Class:		PopoSigningKeyInputPbm 
**
** Description:	Represents the PBM variant of the
**				POPOSigningKeyInput structure.
**
*/
// TODO JavaDoc
public class PopoSigningKeyInputPbm extends PopoSigningKeyInput
{
	public PopoSigningKeyInputPbm() { }
	
	
	public PopoSigningKeyInputPbm(PublicKey publicKey, SecretKey macKey)
		throws Asn1Exception, GeneralSecurityException
    {
		super(publicKey, defaultPbmAlgId(), macKey);
	}
	
	
	public PopoSigningKeyInputPbm(PublicKey publicKey, AlgorithmIdentifier algId, SecretKey macKey)
		throws Asn1Exception, GeneralSecurityException
    {
		super(publicKey, algId, macKey);
	}


	public PopoSigningKeyInputPbm(PublicKey publicKey, GeneralName sender)
		throws Asn1Exception
    {
		super(publicKey, sender);
	}


	public PopoSigningKeyInputPbm(Asn1Object obj)
        throws Asn1Exception
    {
	    // Relies on the implicit no-argument superclass constructor, then decodes directly.
	    decodeFields(obj);
	}


	public void decodeFields(Asn1Object obj)
 		throws Asn1Exception
    {
		SequenceBase authInfo = new SequenceBase (obj.getComponentAt(0));
		// Tag 0 means a sender name. Any other tag is treated as a PkMacValue, and both its bytes
		// and its algorithm are copied.
		if (authInfo.getTag() == 0) {
			setSender((GeneralName)authInfo.getValue());
		}
		else {
			PkMacValue mac = (PkMacValue)authInfo.getValue();
			setPublicKeyMac(mac.getValue());
			setAlgId(mac.getAlgId());
		}
		
		setPublicKey(new SubjectPublicKeyInfo(obj.getComponentAt(1)));
	}
	
	
	public Asn1Object encodeFields()
		throws Asn1Exception
    {
		Asn1Collection result = new Asn1Sequence();
		// When both a MAC and a sender are set, only the MAC is written; when neither is set, the
		// sequence holds just the public key.
		if (getPublicKeyMac() != null) {
			Encodable choiceSeq = new PkMacValue (getPublicKeyMac(), getAlgId());
			result.addEncodable(choiceSeq);
		}
		else if (getSender() != null) {
			result.addEncodable(new SequenceBase (0, getSender()));
		}
		result.addEncodable(this.publicKey);
		return result;
	}
	
	
	protected static AlgorithmIdentifier defaultPbmAlgId()
		throws GeneralSecurityException
    {
		// Builds the password-based MAC identifier with a PBMParameterSpec created by its
		// no-argument constructor.
		return (new AlgorithmIdentifier (ObjectID.passwordBasedMac, new PBMParameterSpec()));
	}
}
