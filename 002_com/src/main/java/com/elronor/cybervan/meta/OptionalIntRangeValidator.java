package com.elronor.cybervan.meta;

import java.text.MessageFormat;

/**
 * This class implements the FieldValidator interface.
 * OptionalIntRangeValidator provides datatype and range validation;
 * an empty value is valid.
 * 
 * @see com.elronor.cybervan.meta.FieldValidator
 */
public class OptionalIntRangeValidator extends ValidatorBase {
	
	private int minValue    = 0;
	private int maxValue    = 0;
	private int errorType   = 0;
	private int maxLength   = 0;
	
	public OptionalIntRangeValidator(String key, int min, int max) {
		//set the key for retrieving label.
		// this key will be used to get the label from resource bundle. refer, getErrorMessage().
		super(key);
		minValue    = min;
		maxValue    = max;
	}
	
	/**
	 * Same checks as IntRangeValidator, except that blank input passes.
	 */
	public boolean validate(Object value) {
		String temp = value.toString().trim();
		// Blank or whitespace-only input is valid. It returns before errorType or maxLength are
		// touched, so both keep their values from the previous call.
		if (temp.length() == 0) return true;
		try{
			// The length cap is the longer decimal form of the bounds, sign included. Bounds 0 and
			// 999 give 3.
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
		// Non-numeric text and out-of-range numbers both report the range message.
		errorType = 1;
		return false;
	}

	public String getErrorMessage() {
		String msg;
		// Reflects the last failed validate; any errorType other than 1 selects the length
		// message.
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
