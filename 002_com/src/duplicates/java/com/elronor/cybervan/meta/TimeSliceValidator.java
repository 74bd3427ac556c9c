package com.elronor.cybervan.meta;

import java.text.MessageFormat;
import java.util.StringTokenizer;

/**
 * This class implements the FieldValidator interface.
 * Returns true if at least one delimited portion of the
 * time is non-zero.
 * 
 * @see com.elronor.cybervan.meta.FieldValidator
 */
class TimeSliceValidator extends ValidatorBase implements FieldValidator {
	public TimeSliceValidator(String key) {
		//set the key for retrieving label from resource bundle.
		super(key);
	}

	/**
	 * Splits on the TIME_DELIMITER character from the bundle, which must be stored as a Character
	 * or the cast throws. Valid only if some token parses to a non-zero int. Blank input, all-zero
	 * input and non-numeric tokens fail.
	 */
	public boolean validate(Object value) {
		String valString = value.toString().trim();
		StringTokenizer tok = new StringTokenizer(valString,
			((Character)messages.getObject("TIME_DELIMITER")).toString(), false);
		// ret stays true while every token is zero; the result is its inverse.
		boolean ret = true;
		String currToken;
		int tmpVal;
		while(tok.hasMoreTokens()) {
			currToken = tok.nextToken();
			try {
				tmpVal = Integer.parseInt(currToken);
			}
			catch(NumberFormatException ne) {
				// A token that is not a number counts as zero.
				tmpVal = 0;
			}
			if(tmpVal != 0) {
				ret = false;
			}
		}
		return !ret;
	}

	public String getErrorMessage() {
		//create parameters for formatting the error message
		// with label.
		Object[] params = new Object[]{label};
		String msg = MessageFormat.format(messages.getString("TIMESLICE_VALIDATION_ERROR_MSG"), params);
		return msg;
	}

}
