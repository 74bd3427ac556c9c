package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.AbstractAsn1Encodable;
import com.elronor.crossworks.asn1.Asn1Choice;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;

/* Class:		AuthInfoChoice 
**
** Description:	ASN.1 CHOICE type for the authInfo of the version one
**				POPOSigningKeyInput.
**
*/
// TODO JavaDoc
public class AuthInfoChoice extends AbstractAsn1Encodable
{
	static Class generalNameClass;
	static Class bitStringClass;

	/** Creates an instance of the AuthInfoChoice from an Asn1Object. */
	public AuthInfoChoice(Asn1Object obj)
		throws Asn1Exception
    {
		super(obj);
	}


	public AuthInfoChoice(int tag, Object value)
    {
		super(tag, value);
	}


	/** Returns a CHOICE template for the Asn1Coder class to use when decoding.
	*/
	protected Asn1Choice createTemplate()
    {
		Asn1Choice result = new Asn1Choice();
		// Types are added in the order the version one input tags them: GeneralName for tag 0, then
		// Asn1BitString for tag 1. Classes are loaded on first use and cached.
		result.addType((generalNameClass == null) ? (generalNameClass = loadClass("com.elronor.crossworks.GeneralName")) : generalNameClass);      /* GeneralName */
		result.addType((bitStringClass == null) ? (bitStringClass = loadClass("com.elronor.crossworks.asn1.Asn1BitString")) : bitStringClass);
		return result;
	}
	
	static Class loadClass(String className)
    {
		try {
		    return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// Rethrown as an Error so that createTemplate needs no checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
