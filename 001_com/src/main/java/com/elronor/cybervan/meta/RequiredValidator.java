package com.elronor.cybervan.meta;

import java.text.MessageFormat;

/**
 * This class validates that a string is not empty.
 *
 */
public class RequiredValidator extends FieldValidator
implements Validator {
	/**
	 * Constructor runs super constructor
	 * @param	s	The label for the field for this validator.
	 */
	public RequiredValidator(String s) {
		// isValid treats null as invalid instead of throwing, and a value of only whitespace also
		// fails.
		super(s);
	}
	
	/**
	 * This method returns true if the string is not empty
	 * @param	o	Object containing String to be checked
	 */
	public boolean isValid(Object o) {
		// check for at least 1 character
        if (o == null || o.toString().trim().length() < 1)
			return false;
		// return valid if check passed
		else
			return true;
	}
	
	/**
	 * This method returns a suitable error message if this validator's
	 * criteria is not met.
	 * @return  The error message.
	 */
	public String getErrorMessage() {
        
		//
		//  Get the error message
		//
		Object [] args = {
			label
		};
		// The message pattern gets only the label, as {0}.
		return MessageFormat.format(RESOURCE_BUNDLE.getString(
			"EMPTY_STRING_VALIDATION_ERROR_MSG"), args);
        
	}
}
