package com.elronor.cybervan.meta;

import java.text.MessageFormat;
import java.util.StringTokenizer;

/**
 * This class is provides a means of ensuring that a time slice value is valid.
 */
class TimeSliceValidator extends FieldValidator implements Validator {
	/**
	 * Creates a new time slice validator for
	 * a given field
	 * @param label The label to display when an
	 * invalid value is encountered.
	 */
	public TimeSliceValidator (String label) {
		super (label);
	}
	
	/**
	 * Tests a time slice to determine whether or not all
	 * of its component parts are zero.
	 * @return false if all the components are 0, true otherwise
	 * @see #getErrorMessage()
	 */
	public boolean isValid (Object value) {
		// A null value throws NullPointerException here.
		String timeSlice = value.toString ().trim ();
		// The delimiter is read from the bundle as a Character; delimiters are not returned as
		// tokens.
		StringTokenizer st = new StringTokenizer (timeSlice, 
			 ((Character)FieldValidator.RESOURCE_BUNDLE.getObject ("TIME_DELIMITER")).toString (),
			 false);
		boolean allZeros = true;
		
		while (st.hasMoreTokens()) {
			String token = st.nextToken ();
			int componentValue = 0;
			try {
				componentValue = Integer.parseInt (token);
			} catch (NumberFormatException nfe) {
				// a component that cannot be parsed counts as zero
			}
			if (componentValue != 0) {
				allZeros = false;
			}
		}
		// An empty value, or one made only of delimiters, yields no tokens and is rejected. A
		// token that fails to parse counts as zero, so with ':' as delimiter "0:x" fails and "0:5"
		// passes.
		return !allZeros;
	}
	
	/**
	 * Retrieves a message describing the 
	 * acceptable values for the time slice fields.  This message
	 * is intended to be used when isValid() 
	 * returns false.
	 * @return A String describing the acceptable values for the
	 * time slice;  message is localized to the current locale.
	 */
	public String getErrorMessage () {
		Object[] args = {label};
		return MessageFormat.format (
			FieldValidator.RESOURCE_BUNDLE.getString ("TIMESLICE_VALIDATION_ERROR_MSG"), args);
	}	
}
