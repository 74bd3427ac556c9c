/*
 * Checks file and directory name fields and builds cleaned-up names from raw text. validate sets
 * errorCode to record which rule failed, and getErrorMessage reads that field, so call it after a
 * failing validate on the same instance. The static helpers both pass text through sanitize, which
 * rewrites each character using the character sets loaded once in the static block.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.Toolbox;

import java.text.MessageFormat;

public class FilenameValidator extends ValidatorBase implements FieldValidator {
	public FilenameValidator(String label) {
		super(label);
	}

	public boolean validate(Object obj) {
		String value = obj.toString().trim();

		// Length is measured after trimming, so "  ab  " counts as 2. An empty or all-blank value
		// fails with errorCode 0.
		if ((value.length() < MIN_LENGTH) || (value.length() > MAX_LENGTH)) {
			errorCode = 0;
			return false;
		}

		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (! Character.isLetterOrDigit(c)) {
				// Only characters that are not letters or digits are looked up in the allowed set.
				// The first one not found stops the scan with errorCode 1.
				if (allowableChars.indexOf(c) == -1) {
					errorCode = 1;
					return false;
				}
			}
		}

		return true;
	}
  
	public String getErrorMessage() {
		String msg;
		if (errorCode == 0) {
			Object[] args = { label, new Integer(MIN_LENGTH),
              new Integer(MAX_LENGTH)};
			msg = MessageFormat.format(messages.
				getString("FILENAME_LENGTH_VALIDATION_ERROR_MSG"), args);
			return msg;
		} else {
			Object[] args = { label, allowableChars };
			msg = MessageFormat.format(messages.
				getString("FILENAME_NAME_VALIDATION_ERROR_MSG"), args);
			return msg;
		}
	}
  
	// sanitizes the trimmed value and strips leading and trailing underscores
	public static String trimUnderscores(Object obj) {
		char c = ((Character) messages.getObject("UNDERSCORE_CHAR")).charValue();
		String s = sanitize(obj.toString().trim());      
		StringBuffer sb = new StringBuffer(s);
		int i = 0,
			j = sb.length();
		char[] charArray = sb.toString().toCharArray();
		// Underscores are stripped after sanitizing, so underscores exposed by dropped characters
		// also go. For example, " _a!_" becomes "_a_" and then "a" when '!' is in neither set. An
		// all-underscore value gives "".
		while ((i < j) && (charArray[i] == c)) {
		  i++;
		}
		while ((i < j) && (charArray[j - 1] == c)) {
		  j--;
		}
		if (i < j) {
		  s = new String(charArray, i, j - i);
		} else {
		  s = "";
		}
		return s;
	}

	// strips trailing spaces from the value, then sanitizes it
	public static String trimTrailingSpaces(Object obj) {
		char c = ((Character) messages.getObject("SPACE_CHAR")).charValue();
		String s = obj.toString();      
		int i = s.length();
		char[] charArray = s.toCharArray();
		while ((i > 0) && (charArray[i-1] == c)) {
			i--;
		}
		s = new String(charArray, 0, i);
		return sanitize(s);
	}
  
	// truncate to MAX_LENGTH and sanitize each character
	private static String sanitize(String value) {
		// Empty input comes back unchanged. The cut to MAX_LENGTH happens before escaping, so
		// escaped characters can make the result longer than the cut.
		if (value.length() < MIN_LENGTH) {
			return value;
		}
		if (value.length() > MAX_LENGTH) {
			value = value.substring(0, MAX_LENGTH);
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			sb.append(sanitizeChar(value.charAt(i)));
		}
		return sb.toString();
	}
  
	// keep underscores, letters and digits; escape characters from the
	// qualifier id set as hex; drop everything else
	private static String sanitizeChar(char c) {
		String s;
		// The underscore test runs first, so an underscore is kept even if the qualifier set
		// contains it. An escaped character becomes the escape string plus its lowercase hex code,
		// so '-' becomes the escape followed by "2d".
		if (c == '_') {
			s = new Character(c).toString();
		} else if (qualIdAllowableChars.indexOf(c) != -1) {
			StringBuffer sb = new StringBuffer();
			sb.append(escapeChar).append(Integer.toHexString(c));
			s = sb.toString();
		} else if (!Character.isLetterOrDigit(c)) {
			s = "";
		} else {
			s = new Character(c).toString();
		}
		return s;
	}
    

  private static final String allowableChars;
  private static final String qualIdAllowableChars;
  private static final String escapeChar;
  private static final int MIN_LENGTH = 1;
  private static final int MAX_LENGTH = 255;
  private int errorCode = 0;

  static {
    allowableChars = Toolbox.getResourceBundle().getString(
        "FILENAME_ALLOWABLE_CHARS");
    qualIdAllowableChars = Toolbox.getResourceBundle().getString(
        "QUAL_ID_ALLOWABLE_CHARS");
    escapeChar = Toolbox.getResourceBundle().getString(
        "FILENAME_ESCAPE_CHAR");
  }
}
