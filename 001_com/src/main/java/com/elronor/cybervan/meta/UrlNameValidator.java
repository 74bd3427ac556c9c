package com.elronor.cybervan.meta;

import com.elronor.util.URLex;

import java.net.MalformedURLException;
import java.text.MessageFormat;

/**
 * This class is provides a means of ensuring that a url-name field is valid.  It
 * ensures that the field is an allowable length (1-255 chars), contains only
 * letters, digits and the allowed characters, and optionally that it forms a valid URL.
 */
public class UrlNameValidator extends FieldValidator implements Validator {
	/**
	 * Characters allowed besides letters and digits, and the allowable length range
	 */
	private static final String allowedChars = FieldValidator.RESOURCE_BUNDLE.getString ("URL_ALLOWABLE_CHARS");
	/**
	 * Both bounds are inclusive and apply to the trimmed value.
	 */
	private static final int minLength = 1;
	private static final int maxLength = 255;
	
	private boolean checkUrl;
	
	/**
	 * Variable indicating the error condition returned back by getErrorMessage ();
	 * zero indicates that the name must be a string between 1 and 255 characters
	 * in length; one indicates that the wrong characters were entered into the
	 * input string; two indicates that the url is Java-malformed
	 */
	private int errorCode = 0;
	
	

	/**
	 * Creates a new url-name-based validator for
	 * a given field
	 * @param label The label to display when an
	 * invalid value is encountered.
	 */
	public UrlNameValidator (String label) {
		// The one-argument form always checks that the value forms a URL.
		this (label, true);
	}
	
	/**
	 * Creates a new url-name-based validator for
	 * a field
	 * @param label The label to display when an
	 * invalid value is encountered.
	 * @param checkUrl flag indicating if validation should check
	 * that the value forms a well-formed url
	 */
	public UrlNameValidator (String label, boolean checkUrl) {
		super (label);
		this.checkUrl = checkUrl;
	}
	
	/**
	 * Tests a String to determine whether or not its length
	 * falls within the allowable range, it contains only allowed
	 * characters and, if requested, it forms a valid url.
	 * @return true if the String is a valid url name, false otherwise
	 * @see #getErrorMessage()
	 */
	public boolean isValid (Object value) {
		// Trimmed, so surrounding whitespace is neither counted nor checked against allowedChars.
		String url = value.toString ().trim ();
		if ( url.length () >= minLength && url.length () <= maxLength) {
			// ensure that only allowable characters have been typed in
			char character;
			for (int i=0; i<url.length (); i++) {
				character = url.charAt (i);
				// Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII
				// ones.
				if (!Character.isLetterOrDigit (character) && allowedChars.indexOf (character)==-1) {
					// errorCode is set only on failure and stays on the instance, so
					// getErrorMessage describes the most recent failed isValid call.
					errorCode = 1;
					return false;
				}			
			}
			
			if (checkUrl) {
				try {
					// The object is built only for its exception and then discarded; this check
					// runs only once every character is allowed.
					new URLex (url);
				} catch (MalformedURLException murle) {
					errorCode = 2;
					return false;
				}
			}
			return true;
		} else {
			errorCode = 0;
			return false;
		}
	}
	
	/**
	 * Retrieves a message describing why the URL-Name
	 * field is invalid, based on the errorCode
	 * @return A String describing the invalid nature of the
	 * url name
	 */
	public String getErrorMessage () {
		Object[] args = {label};
		// Code 0 and any unknown code give the length message with 1 and 255.
		switch (errorCode) {
			case 0: // fall through
			default:
				args = new Object[3];
				args[0] = label;
				args[1] = new Integer (minLength);
				args[2] = new Integer (maxLength);
				return MessageFormat.format (
					FieldValidator.RESOURCE_BUNDLE.getString ("URLENCODED_LENGTH_VALIDATION_ERROR_MSG"), args);
			case 1:
				args = new Object[2];
				args[0] = label;
				args[1] = allowedChars;
				return MessageFormat.format (
					FieldValidator.RESOURCE_BUNDLE.getString ("URLENCODED_NAME_VALIDATION_ERROR_MSG"), args);			
			case 2:
				args = new Object[1];
				args[0] = label;
				return MessageFormat.format (
					FieldValidator.RESOURCE_BUNDLE.getString ("URLENCODED_FORMAT_VALIDATION_ERROR_MSG"), args);			
		}
	}	
}
