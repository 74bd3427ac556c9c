package com.elronor.crossworks.dnparser;

/**
 * Thrown when a string is not a valid distinguished name.
 */
public class DnParseException extends Exception {
	public DnParseException(String message) {
		super(message);
	}
}
