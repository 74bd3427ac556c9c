package com.elronor.ui;

public class LetterOnlyDocument extends LengthLimitedDocument {

	public LetterOnlyDocument() {
		super();
	}

	public LetterOnlyDocument(int maxLength) {
		super(maxLength);
	}

	/**
	 * Length is checked first. Every character must then satisfy Character.isLetter, which covers
	 * letters of any script, not only A–Z. One bad character rejects the whole string.
	 */
	protected boolean isInsertAllowed(int offs, String str) {
		if (super.isInsertAllowed(offs, str)) {

			// contents are constrained to length that we want.
			// check to see if it is all letters
			for (int i = str.length() - 1; i >= 0; i = i - 1) {
				char c = str.charAt(i);

				boolean isValidChar = Character.isLetter(c);

				if (isValidChar == false) {
					return (false);
				}
			}
			return (true);
		}

		// length or other constraints violated
		return (false);
	}
}
