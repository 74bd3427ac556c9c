package com.elronor.cybervan.meta;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class is provides a means of ensuring that a particular time value is valid.
 */
public class TimeValidator extends FieldValidator implements Validator {
	/**
	 * Flag indicating if a time entry is required;  when false,
	 * a blank entry is accepted
	 */	
	private boolean lenient = false;

	/**
	 * Formatter used for time validation
	 */
	private SimpleDateFormat formatter;
	
	/**
	 * Create a new time validator that accepts a blank entry
	 * @param label The label of the field being validated
	 */
	public TimeValidator (String label) {
		this (label, false);
	}
	
	/**
	 * Creates a new time validator for a given field
	 * @param label The label to display when an
	 * invalid value is encountered.
	 * @param lenient true if a blank entry should be rejected
	 */
	public TimeValidator (String label, boolean lenient) {
		super (label);
		this.lenient = lenient;
		// Locale.US keeps parsing and formatting independent of the default locale.
		formatter = new SimpleDateFormat (FieldValidator.RESOURCE_BUNDLE.getString ("TIME_FORMAT"), 
				       Locale.US);
		// Parse and format use the same zone, so the round trip in isValid does not shift the
		// time.
		formatter.setTimeZone (TimeZone.getDefault ());
	}
	
	/**
	 * Tests a time string to determine whether or not the time is a legitimate value.
	 * @return true if the time is valid, false otherwise
	 * @see #getErrorMessage()
	 */
	public boolean isValid (Object value) {
		boolean returnVal = true;
		
		String timeString = value.toString ().trim ();
	
		// allow for an empty entry unless the flag is set
		if (! lenient) {
			if (timeString.length () == 0) {
				return true;
			} else {
				// A value made only of delimiters and spaces is also treated as blank and
				// accepted.
				String test = timeString.replace (((Character)FieldValidator.RESOURCE_BUNDLE.getObject ("TIME_DELIMITER")).charValue (), 
										   ((Character)FieldValidator.RESOURCE_BUNDLE.getObject ("SPACE_CHAR")).charValue ());
				if (test.trim ().length () == 0) {
					return true;
				}
			}
		}

		try {
			Date date = formatter.parse (timeString);
			// Parsing and then formatting must reproduce the input exactly, so values the lenient
			// parser would roll over, such as an hour past the format's range, are rejected.
			if (! timeString.equals (formatter.format (date))) {
				returnVal = false;
			}
		} catch (Exception e) {
			returnVal = false;
		}
		
		return returnVal;
	}
	
	/**
	 * Retrieves a message describing the 
	 * acceptable values for the time field.  This message
	 * is intended to be used when isValid() 
	 * returns false.
	 * @return A String describing the acceptable values for the
	 * time;  message is localized to the current locale.
	 */
	public String getErrorMessage () {
		Object[] args = {label, FieldValidator.RESOURCE_BUNDLE.getString ("TIME_FORMAT_ERROR_DISPLAY")};
		return MessageFormat.format (
			FieldValidator.RESOURCE_BUNDLE.getString ("TIME_VALIDATION_ERROR_MSG"), args);
	}	
}
