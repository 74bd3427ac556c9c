package com.elronor.businessprotocol.ebxml.document.xmldsig;

/**
* This class represents default algorithms used by various elements of Signature2 documents.
*/
public class XmlDsigAlgorithms
{
	/**
	* Enveloped-Signature URI
	*/
	public static String ENVELOPED_SIGNATURE_URI = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";
	
	/**
	* XPath URI
	*/
	public static String XPATH_URI = "http://www.w3.org/TR/1999/REC-xpath-19991116";

	/**
	* SHA1 Digest URI
	*/
	public static String SHA1_DIGEST_URI = "http://www.w3.org/2000/09/xmldsig#sha1";

	/**
	* RSA SHA1 URI
	*/
	public static String RSA_SHA1_URI = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";

	/**
	* DSA SHA1 URI 
	*/
	public static String DSA_SHA1_URI = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";

	/**
	* XML Canonicalization candidate recommendation URI
	*/
	public static String C14N_20001026_URI  = "http://www.w3.org/TR/2000/CR-xml-c14n-20001026";	// this is the 20001026 version

	/**
	* XML Canonicalization recommendation URI
	*/
	public static String C14N_URI  = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
}
