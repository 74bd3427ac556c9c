package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.URLex;

import java.net.MalformedURLException;
import java.text.MessageFormat;

/**
 * This class implements the FieldValidator interface.
 * UrlEncodedNameValidator provides length and format validations for an 
 * URL encoded name value.
 * 
 * @see com.elronor.cybervan.meta.FieldValidator
 */

public class UrlEncodedNameValidator extends ValidatorBase {
	
	/**
	 * Loaded once when the class is loaded. Every character that is not a letter or digit must
	 * appear in this string.
	 */
	private static final String allowedChars;

	static {
		allowedChars = Toolbox.getResourceBundle().getString("URL_ALLOWABLE_CHARS"); 
	}
	
	/**
	 * Length bounds are inclusive and apply to the trimmed value, so 1 to 255 characters pass.
	 */
	private static final int minLength = 1;
	private static final int maxLength = 255;
	
	private boolean checkUrlFormat;
	/**
	 * 0 is a length failure, 1 a bad character, 2 a bad URL format. A passing validate does not
	 * reset this.
	 */
	private int     errorType = 0;
	
    public UrlEncodedNameValidator(String key) {		
		// URL format checking is on by default.
		this(key, true);
	}
    
	/**
	 * Constructor
	 * @param key key used to lookup label for validation error message
	 * @param checkUrlFormat indicates wheather to validate for the URL format
	 */
	public UrlEncodedNameValidator(String key, boolean checkUrlFormat) {
		//set the key for retrieving label.
		// this key will be used to get the label from resource bundle. refer, getErrorMessage().
		super(key);
		this.checkUrlFormat = checkUrlFormat;
	}
	
	/**
	 * Checks run in order length, characters, then URL format, and the first failure decides
	 * errorType. A null value throws.
	 */
	public boolean validate(Object value) {
		//validates for any character other than letters, digits and the allowed chars.
		String str = value.toString().trim();
		// validate length
		if(str.length() < minLength || str.length() > maxLength) { 
			errorType = 0;
			return false;
		}

		char tmpChar;
		for(int i = 0; i < str.length(); i++) {
			tmpChar = str.charAt(i);
			// Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII.
			if (!Character.isLetterOrDigit(tmpChar)){
				if(allowedChars.indexOf(tmpChar) == -1) {
					errorType = 1;
					return false;
				}
			}
			
		}

		if(checkUrlFormat) {
			try {
				// The URLex object is built only to see whether construction throws; it is not
				// kept.
				URLex url = new URLex(str);
			}
			catch(MalformedURLException me) {
				errorType = 2;
				return false;
			}
		}
		return true;
	}

	/**
	 * @return error message when validation fails.
	 */
	public String getErrorMessage() {
		String msg;
		// The default branch covers errorType 0, including before any validate call.
		switch(errorType) {
		case 1:
			//create parameters for formatting the error message with
			// label and the allowed chars.
			Object[] params1 = new Object[]{label, allowedChars};
			msg = MessageFormat.format(messages.getString("URLENCODED_NAME_VALIDATION_ERROR_MSG"), params1);
			break;
		case 2:
			//create parameters for formatting the error message with
			// label.
			Object[] params2 = new Object[]{label};
			msg = MessageFormat.format(messages.getString("URLENCODED_FORMAT_VALIDATION_ERROR_MSG"), params2);
			break;
		default:
			//create parameters for formatting the error message with
			// label, minimum and maximum length.
			Object[] params3 = new Object[]{label, new Integer(minLength), new Integer(maxLength)};
			msg = MessageFormat.format(messages.getString("URLENCODED_LENGTH_VALIDATION_ERROR_MSG"), params3);
		}
		return msg;
	}

}
