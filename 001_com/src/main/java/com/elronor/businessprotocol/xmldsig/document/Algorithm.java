/*
 * Holds the algorithm identifier URIs that the xmldsig element classes write into their Algorithm
 * attributes; for example, DigestMethod defaults to ALGORITHM_XMLDSIG_SHA1.
 */
package com.elronor.businessprotocol.xmldsig.document;

/**
 * Supported Xmldsig algorithms 
 */
public class Algorithm 
{

	public static String ALGORITHM_ENVELOPED_SIGNATURE = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";

	public static String ALGORITHM_XPATH = "http://www.w3.org/TR/1999/REC-xpath-19991116";

	public static String ALGORITHM_XMLDSIG_SHA1 = "http://www.w3.org/2000/09/xmldsig#sha1";

	public static String ALGORITHM_RSA_SHA1 = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";

	public static String ALGORITHM_DSA_SHA1 = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";

    /**
     * Two canonicalization identifiers are kept; CanonicalizationMethod defaults to
     * ALGORITHM_XML_C14N_CANONICALIZATION_315.
     */
    public static String ALGORITHM_XML_C14N_CANONICALIZATION = "http://www.w3.org/TR/2000/CR-xml-c14n-20001026";

    public static String ALGORITHM_XML_C14N_CANONICALIZATION_315 = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
    
}
