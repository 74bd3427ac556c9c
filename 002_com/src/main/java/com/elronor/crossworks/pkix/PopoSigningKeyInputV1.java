/*
 * Implements the version one POPOSigningKeyInput layout used by PopoSigningKeyDirect, where
 * authInfo is an AuthInfoChoice: tag 0 holds the sender name and tag 1 holds the MAC as a BIT
 * STRING. Unlike the PBM variant, no algorithm identifier is encoded or decoded with the MAC.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.asn1.AbstractAsn1Encodable;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

import javax.crypto.SecretKey;

/* Class:		PopoSigningKeyInputV1 
**
** Description:	Represents the version one POPOSigningKeyInput.
**
*/
// TODO JavaDoc
public class PopoSigningKeyInputV1 extends PopoSigningKeyInput
{
	public PopoSigningKeyInputV1() {}


	public PopoSigningKeyInputV1(PublicKey publicKey, AlgorithmIdentifier algId, SecretKey macKey)
        throws Asn1Exception, GeneralSecurityException
    {
		super(publicKey, algId, macKey);
	}


	public PopoSigningKeyInputV1(PublicKey publicKey, GeneralName sender)
		throws Asn1Exception
    {
		super(publicKey, sender);
	}


	public PopoSigningKeyInputV1(Asn1Object obj)
		throws Asn1Exception
    {
		// The superclass constructor calls this class's decodeFields.
		super(obj);
	}

	
	public void decodeFields (Asn1Object obj)
		throws Asn1Exception
    {
		AbstractAsn1Encodable authInfo  = new AuthInfoChoice(obj.getComponentAt(0));
		
		if (authInfo.getTag() == 0) {
			setSender((GeneralName)authInfo.getValue());
		}
		else if (authInfo.getTag() == 1) {
			// Only the MAC bytes are recovered; algId keeps whatever value it had.
			setPublicKeyMac((byte[])((Asn1BitString)authInfo.getValue()).getValue());
		}
		else {
			// Only tags 0 and 1 are valid for version one, and any other tag fails decoding.
			throw new Asn1Exception ("Invalid tag " + authInfo.getTag() + " for authInfo in POPOSigningKeyInputVersionOne.");
		}
		
		setPublicKey(new SubjectPublicKeyInfo(obj.getComponentAt(1)));
	}
	
	
	public Asn1Object encodeFields()
		throws Asn1Exception
    {
		Asn1Collection result = new Asn1Sequence();
		// A MAC takes precedence over a sender, and with neither set only the public key is
		// encoded.
		if (getPublicKeyMac() != null) {
			result.addEncodable(new AuthInfoChoice(1, new Asn1BitString(getPublicKeyMac())));
		}
		else if (getSender() != null)	 {
			result.addEncodable(new AuthInfoChoice(0, getSender()));
		}

		result.addElement(this.publicKey.toASN1Object());
		return result;
	}
}
