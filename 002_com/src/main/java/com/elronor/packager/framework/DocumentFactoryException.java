package com.elronor.packager.framework;

import com.elronor.packager.PackagerException;

/**
 * An exception throw if problems are encountered constructing documents.
 *
 */
public class DocumentFactoryException  extends PackagerException {

/**
 * Each constructor passes straight to PackagerException, keeping any inner exception as the cause.
 */
public DocumentFactoryException(String s) {
	super(s);
}

public DocumentFactoryException(String message, Throwable innerException) {
	super(message, innerException);
}

public DocumentFactoryException(Throwable innerException) {
	super(innerException);
}
}
