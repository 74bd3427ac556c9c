package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;

/* Class:		PopoSigningKeyMac 
**
** Description:	Represents the POPOSigningKey structure
**				that uses the publicKeyMAC alternative.
**
*/

// TODO JavaDoc
public class PopoSigningKeyMac extends PopoSigningKey
{
	public PopoSigningKeyMac()  {}

	
	public PopoSigningKeyMac(PopoSigningKeyInput input)
    {
		super(input);
	}
	

	public PopoSigningKeyMac(Asn1Object obj)
        throws Asn1Exception
    {
		super(obj);
	}


	protected PopoSigningKeyInput createInput()
    {
		// Decoding therefore expects the PBM input layout.
		return new PopoSigningKeyInputPbm();
	}


	boolean isMacBased()
    {
		// Passed to the tag 0 wrapper when encoding.
		return true;
	}
}
