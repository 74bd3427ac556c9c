/*
 * Pairs a non-null message text with an integer code, where -1 stands for no code; equality and
 * hashing use both parts, while toString yields the text alone.
 */
package com.elronor.cybervan.document;

public class CodedMessage {

	private String message = null;
	private int code = -1;  // -1 means no code specified
	
	/**
	 * Delegates with code -1, so new CodedMessage("x") equals new CodedMessage("x", -1).
	 */
	public CodedMessage(String message) {
		this(message, -1);
	}
	
	public CodedMessage(String message, int code) {
		
		if (message == null) {
			throw new IllegalArgumentException("Message cannot be null.");
		}
		
		this.message = message;
		this.code = code;
		
	}
	
	public String getMessage() {
		return message;
	}
	
	public int getCode() {
		return code;
	}

	public String toString() {
		return getMessage();
	}
	
	public boolean equals(Object o) {
		
		if (o instanceof CodedMessage) {
			
			CodedMessage cm = (CodedMessage) o;
			
			if (cm == null) {
				return false;
			} else if (cm.getCode() != this.getCode()) {
				return false;
			} else if (!cm.getMessage().equals(this.getMessage())) {
				return false;
			} else {
				return true;
			}	
		} else {
			return false;
		}

	}
	
	public int hashCode() {
		// Example: equal messages with codes 3 and 4 give hashes exactly 1 apart, in line with
		// equals treating them as different.
		return 31 * getMessage().hashCode() + getCode();
	}
	
}
