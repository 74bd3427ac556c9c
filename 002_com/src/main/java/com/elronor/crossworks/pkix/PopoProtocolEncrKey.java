package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;

import java.security.PublicKey;

/* Class:		PopoProtocolEncrKey 
**
** Description:	Represents the pkix control attribute
**				id-regCtrl-protocolEncrKey.
**
*/

// TODO JavaDoc
public class PopoProtocolEncrKey implements AttributeType
{
	private SubjectPublicKeyInfo publicKeyInfo;


	public PopoProtocolEncrKey (PublicKey publicKey)
		throws Asn1Exception
    {
	    // Built from the key's encoded form.
	    this.publicKeyInfo = new SubjectPublicKeyInfo(publicKey.getEncoded());
	}
	
	
	public PopoProtocolEncrKey(Asn1Object obj)
		throws Asn1Exception
    {
		this.publicKeyInfo = new SubjectPublicKeyInfo (obj);
	}


	public void decode(Asn1Object obj)
		throws Asn1Exception
    {
		if (this.publicKeyInfo == null) {
			this.publicKeyInfo = new SubjectPublicKeyInfo(obj);
		}
		this.publicKeyInfo.decode(obj);
	}


	/** Returns the object ID identifying this attribute type.
	*/
	public ObjectID getObjectId()
    {
		// Identifies this control as id-regCtrl-protocolEncrKey.
		return ObjectID.id_regCtrl_protocolEncrKey;
	}


	/** Returns the type's values as an ASN.1 object for encoding
	*/
	public Asn1Object toASN1Object()
		throws Asn1Exception
    {
		// The attribute value is the SubjectPublicKeyInfo itself, with no wrapper.
		return publicKeyInfo.toASN1Object();
	}




	public String toString()
    {
		return describe(false);
	}


	public String describe(boolean longFormat)
    {
		// longFormat is ignored, so both formats give the same text.
		return publicKeyInfo.toString();
	}
}
