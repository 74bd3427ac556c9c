package com.elronor.cybervan.meta;

/**
 * Represents a object that can validate an object value, typically a GUI
 * field or text representation. Validator objects return true if a given 
 * value object is considered valid.
 */ 
public interface FieldValidator { 
	public boolean validate(Object input); // accepts the value being validated
	/**
	 * Implementations here build the message from state left by the last validate call, so call
	 * this only after validate returns false.
	 */
	public String getErrorMessage();       // returns error message for failed validation
}
