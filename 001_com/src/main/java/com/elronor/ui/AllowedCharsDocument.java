package com.elronor.ui;

public class AllowedCharsDocument extends LengthLimitedDocument {

	/** The set of allowable symbol characters * */
	private String allowedChars;

	/**
	 * allowedChars stays null here, so only letters and digits are accepted.
	 */
	public AllowedCharsDocument() {
		super();
	}

	public AllowedCharsDocument(int maxLength) {
		super(maxLength);
	}

	public AllowedCharsDocument(String allowedChars) {
		// no maximum length is given, so the length stays unlimited
		this.allowedChars = allowedChars;
	}

	public AllowedCharsDocument(String allowedChars, int maxLength) {
		super(maxLength);
		this.allowedChars = allowedChars;
	}

	/**
	 * Letters and digits of any script always pass. Other characters pass only if they appear in
	 * allowedChars. A null allowedChars admits letters and digits only.
	 */
	protected boolean isInsertAllowed(int offs, String str) {

		if (super.isInsertAllowed(offs, str)) {

			// contents are constrained to length that we want.
			// check to see if it is all letters, digits or allowed symbols
			for (int i = str.length() - 1; i >= 0; i = i - 1) {
				char c = str.charAt(i);

				boolean isValidChar = Character.isLetterOrDigit(c);

				if (isValidChar == false) {
					// not a letter or a digit
					if (allowedChars == null) {
						return false;
					} else {
						// check special char set
						boolean validSymbol = allowedChars.indexOf(String.valueOf(c)) != -1;
						if (validSymbol == false) {
							return (false);
						}
					}
				}
			}
			return (true);
		}

		// length or other constraints violated
		return (false);
	}

}
