package com.elronor.ui;

import javax.swing.text.BadLocationException;

public class NumericDocument extends LengthLimitedDocument {

	/**
	 * Defaults to false, so only characters that satisfy Character.isDigit are accepted, which
	 * includes non-ASCII digits.
	 */
	private boolean allowNegative = false;

	public NumericDocument() {
		super();
	}

	public NumericDocument(int maxLength) {
		super(maxLength);
	}

	public void setAllowNegative(boolean allow) {
		allowNegative = allow;
	}

	protected boolean isInsertAllowed(int offs, String str) {

		if (super.isInsertAllowed(offs, str)) {

			// nothing may go in front of a leading '-'
			try {
				if ((offs == 0) && (str.length() > 0) && (getLength() > 0) && getText(0, 1).equals("-")) {
					return (false);
				}
			} catch (BadLocationException e) {
				return (false);
			}

			// contents are constrained to length that we want.
			// check to see if it is all digits
			for (int i = str.length() - 1; i >= 0; i = i - 1) {
				char c = str.charAt(i);

				if (Character.isDigit(c) == false) {
					// The position is the character's own place in the document.
					if (allowNegative && (c == '-')) {

						// allow a '-'.  however, allow it ONLY
						// if it in the first position.
						if ((offs + i) != 0) {
							// Disallow the negative sign. not in first pos
							return (false);
						}
					} else {
						// not a digit and not a negative value
						return (false);
					}
				}
			}
			return (true);
		}

		// length or other constraints violated
		return (false);
	}

}
