package com.elronor.cybervan.meta;

import java.text.MessageFormat;

/**
 * This class implements the FieldValidator interface.
 * IntRangeValidator provides datatype and range validation.
 * 
 * @see com.elronor.cybervan.meta.FieldValidator
 */
public class IntRangeValidator extends ValidatorBase {
	
	private int minValue    = 0;
	private int maxValue    = 0;
	private int errorType   = 0;
	private int maxLength   = 0;
	
	public IntRangeValidator(String key, int min, int max) {
		//set the key for retrieving label.
		// this key will be used to get the label from resource bundle. refer, getErrorMessage().
		super(key);
		minValue    = min;
		maxValue    = max;
	}
	
	/**
	 * The value is trimmed before checking, and a null value throws. Length is checked before
	 * parsing, so over-long text gets the length error even if it is not numeric.
	 */
	public boolean validate(Object value) {
		String temp = value.toString().trim();
		try{
			// The length cap is the longer decimal form of the two bounds, with any sign counted.
			// Bounds 1 and 65536 give 5; bounds -10 and 99 give 3.
			int minmaxLength = String.valueOf(minValue).length();
			int maxmaxLength = String.valueOf(maxValue).length();
			if (minmaxLength > maxmaxLength){
				maxLength = minmaxLength;
			}
			else{
				maxLength = maxmaxLength;
			}
		}
		catch(NumberFormatException e){
		}
		
		if(temp.length() > maxLength){
			errorType = 2;
			return false;
		}

		try {
			int tmp = Integer.parseInt(temp);
			if(tmp >= minValue && tmp <= maxValue) {
				return true;
			}  
		}
		catch(NumberFormatException ne) {
		}
		// Both non-numeric text and out-of-range numbers end here and share the range message.
		errorType = 1;
		return false;
	}

	public String getErrorMessage() {
		String msg;
		// Uses errorType and maxLength from the most recent validate call. Any errorType other
		// than 1, including the initial 0, selects the length message.
		if(errorType== 1) {
			Object[] params = new Object[]{label, new Integer(minValue), new Integer(maxValue)};
			msg = MessageFormat.format(messages.getString("NUMERIC_RANGE_VALIDATION_ERROR_MSG"), params);
		}
		else{
			Object[] params = new Object[]{label, new Integer(maxLength)};
			msg = MessageFormat.format(messages.getString("NUMERIC_LENGTH_VALIDATION_ERROR_MSG"), params);
		}
		return msg;
	}

}
