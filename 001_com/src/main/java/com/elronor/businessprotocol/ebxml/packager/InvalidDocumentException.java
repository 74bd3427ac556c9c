/*
 * Each constructor only passes its message and/or cause on to EbxmlException, so callers can catch
 * non-compliant documents by this type.
 */
package com.elronor.businessprotocol.ebxml.packager;

import com.elronor.businessprotocol.ebxml.EbxmlException;

/**
 * Thrown when a document is not ebXML compliant
 *
 */
public class InvalidDocumentException extends EbxmlException {
	
	public InvalidDocumentException() {
		super();
	}
	
	public InvalidDocumentException(String s) {
		super(s);
	}
	
	public InvalidDocumentException(String s, Throwable cause) {
		super(s, cause);
	}	
	
	public InvalidDocumentException(Throwable cause) {
		super(cause);
	}	
	
}
