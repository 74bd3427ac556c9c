package com.elronor.cybervan.meta;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class implements the FieldValidator interface.
 * Validates a time against the TIME_FORMAT pattern.
 *
 * @see com.elronor.cybervan.meta.FieldValidator
 */
public class TimeFormatValidator extends ValidatorBase {
	private boolean allowEmpty = false; 
	/**
	 * This one formatter instance is used by every validate call on this validator.
	 */
	private SimpleDateFormat DF;
	
	/**
	 * Default constructor - allowEmpty set to false
	 * i.e. blank times are accepted
	 * @param key key used to lookup label for validation error message
	 */
	public TimeFormatValidator(String key) {
		// Blank values and values made only of delimiters are accepted.
		this(key, false);
	}
	/**
	 * @param key key used to lookup label for validation error message
	 * @param allowEmpty if false, blank times (or only delimiters)
	 * are accepted; if true, every value is checked against the format.
	 */
	public TimeFormatValidator(String key, boolean allowEmpty) {
		super(key);
		this.allowEmpty = allowEmpty;
		// Locale.US keeps text fields in TIME_FORMAT, such as am/pm markers, independent of the
		// default locale.
		DF = new SimpleDateFormat(messages.getString("TIME_FORMAT"), Locale.US);
		DF.setTimeZone(TimeZone.getDefault());
	}
	/**
	 * 
	 * @param value value to be validated
	 * @return validated - true for valid value, else false.
	 */
	public boolean validate(Object value) {
		// A null value throws.
		String valString = value.toString().trim();
		// When allowEmpty is true, even blank text must match the format, so it fails.
		if(!allowEmpty) {
			if(valString.length()==0) {
				return true;
			}
			// accept a value made of delimiters or blanks only
			if(valString.replace(((Character)messages.getObject("TIME_DELIMITER")).charValue(),
									 ((Character)messages.getObject("SPACE_CHAR")).charValue()).trim().length()==0) {
				return true;
			}
		}
		try {
			Date tempDate = DF.parse(valString);
			// The parsed time is formatted again and must equal the input exactly. With a pattern
			// like HH:mm, "9:05" parses but formats as "09:05", so it is rejected. Trailing text
			// is rejected the same way.
			if(!valString.equals(DF.format(tempDate))) {
				return false;
			}
			return true;
		}
		catch(Exception e) {
			return false;
		}
	}

	/**
	 * @return error message when validation fails.
	 */
	public String getErrorMessage() {
		//create parameters for formatting the error message with
		// label and time format to be used.
		Object[] params = new Object[]{label, messages.getString("TIME_FORMAT_ERROR_DISPLAY")};
		String msg = MessageFormat.format(messages.getString("TIME_VALIDATION_ERROR_MSG"), params);
		return msg;
	}

}
