package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;

/* Class:		PopoSigningKeyDirect 
**
** Description:	Represents the POPOSigningKey structure
**				whose input is not MAC based.
**
*/
// TODO JavaDoc
public class PopoSigningKeyDirect extends PopoSigningKey
{
	public PopoSigningKeyDirect()  {}
	
	
	public PopoSigningKeyDirect(PopoSigningKeyInput input)
    {
		super(input);
	}


	public PopoSigningKeyDirect(Asn1Object obj)
		throws Asn1Exception
    {
		super(obj);
	}


	protected PopoSigningKeyInput createInput()
    {
		// Decoding therefore expects the version one input layout.
		return new PopoSigningKeyInputV1();
	}


	boolean isMacBased()
    {
		// Passed to the tag 0 wrapper when encoding.
		return false;
	}
}
