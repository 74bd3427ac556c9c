package com.elronor.businessprotocol.ebxml.packager;

import com.elronor.businessprotocol.soap.packager.SOAPPackagingInfoKey;

/**
 * Adds ebXML keys for error info and document reprocessing to the SOAP packaging info keys; the
 * constructor only passes the name on.
 */
public class PackagingInfoKey extends SOAPPackagingInfoKey {
	
	public static final PackagingInfoKey EBXML_ERROR_INFO = new PackagingInfoKey("EBXML_ERROR_INFO");
	public static final PackagingInfoKey REPROCESS_DOCUMENT = new PackagingInfoKey("REPROCESS_DOCUMENT");

	public PackagingInfoKey(String theKeyName) {
		super(theKeyName);
	}		
}
