package com.elronor.cybervan.meta;

import java.text.Collator;
import java.text.MessageFormat;

/**
 * This class implements the FieldValidator interface.
 * StringLengthValidator provides length validation for a String.
 * 
 * @see com.elronor.cybervan.meta.FieldValidator
 */
public class StringLengthValidator extends ValidatorBase implements FieldValidator {
	
	private int minLength = 0;
	private int maxLength = 0;
	
	/**
	 * @param key key used to lookup label for validation error message
	 * @param min minimum allowed number of characters 
	 * @param max maximum allowed number of characters 
	 */
	public StringLengthValidator(String key, int min, int max) {
		//set the key for retrieving label from resource bundle.
		super(key);
		minLength = min;
		maxLength = max;
	}
	
	/**
	 * 
	 * @param value value to be validated
	 * @return validated - true for valid value, else false.
	 */
	public boolean validate(Object value) {
		// Labels equal to PartMetaRegistry.partQualifier or ServerMeta2.qualifier are compared
		// with the default locale's Collator. For these labels the length is measured without
		// trimming.
		Collator collator = Collator.getInstance();
		if (collator.equals(label, PartMetaRegistry.partQualifier) ||
			collator.equals(label, ServerMeta2.qualifier))
			return checkLength(value);
		
		// Other labels are measured after trimming. For example, "  ab " counts as 2 here but 5 in
		// checkLength.
		int len = value.toString().trim().length();
		
		// Both bounds are inclusive.
		if(len < minLength) {
			return false;
		}
		if(len > maxLength) {
			return false;
		}

		return true;
	}
	
	/**
	 * @param value value to be validated
	 * @return validated - true for valid value, else false.
	 */
	private boolean checkLength(Object value) {
		// The length is taken untrimmed, so surrounding blanks count toward both bounds.
		int len = value.toString().length();
		
		if(len < minLength) {
			return false;
		}
		if(len > maxLength) {
			return false;
		}

		return true;
	}

	/**
	 * @return error message when validation fails.
	 */
	public String getErrorMessage() {
		String msg;
		// The message states the bounds, not which bound failed. Equal bounds give the
		// exact-length wording.
		if(minLength==maxLength) {
			//create parameters for formatting the error message with
			// the label and the exact length.
			Object[] params = new Object[]{label, new Integer(minLength)};
			msg = MessageFormat.format(messages.getString("STRING_LENGTH_VALIDATION_ERROR_MSG"), params);
		}
		else {
			//create parameters for formatting the error message with
			// the label, minlength and maxLength.
			Object[] params = new Object[]{label, new Integer(minLength), new Integer(maxLength)};
			msg = MessageFormat.format(messages.getString("STRING_RANGE_VALIDATION_ERROR_MSG"), params);
		}
		return msg;
	}

}
