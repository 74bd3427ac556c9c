/*
 * Signals a failure reading or writing the working document, as a PackagerException that carries a
 * message, a cause or both.
 */
package com.elronor.packager.framework;

import com.elronor.packager.PackagerException;

/**
 * An exception accessing the document.
 *
 */
public class DocumentAccessException extends PackagerException {

public DocumentAccessException(String s, Throwable innerException) {
	super(s, innerException);
}

public DocumentAccessException(Throwable innerException) {
	super(innerException);
}

public DocumentAccessException(String s) {
	super(s);
}
}
