package com.elronor.ui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LengthLimitedDocument extends PlainDocument {

	/**
	 * A negative value means no limit; the default is -1. Zero rejects every non-empty insert.
	 */
	private int maxLength;

	public LengthLimitedDocument() {
		super();
		maxLength = -1;
	}

	public LengthLimitedDocument(int maxLength) {
		super();
		this.maxLength = maxLength;
	}

	/**
	 * A rejected insert is dropped whole, not truncated. With a limit of 10 and 8 characters
	 * present, pasting 5 inserts nothing and beeps.
	 */
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

		// We don't allow null strings.
		if (str == null) {
			return;
		}

		// Check to see if this is an insert that is allowed
		// or not. If not, then we reflect the invalid input by
		// beeping the system.
		if (isInsertAllowed(offs, str)) {
			super.insertString(offs, str, a);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	protected boolean isInsertAllowed(int offs, String str) {
		// If there is no maximum length, then everything
		// is legal.
		return (maxLength < 0) || ((getLength() + str.length()) <= maxLength);
	}

}
