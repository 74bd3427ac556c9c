package com.elronor.packager.framework;

import com.elronor.packager.PackagerException;

/**
 * An exception thrown when problems arise about security data or processing.
 *
 */
public class PackagerSecurityException extends PackagerException {

/**
 * Each constructor passes straight to PackagerException, keeping any inner exception as the cause.
 */
public PackagerSecurityException(String s, Throwable innerException) {
	super(s, innerException);
}

public PackagerSecurityException(Throwable innerException) {
	super(innerException);
}

public PackagerSecurityException(String s) {
	super(s);
}
}
