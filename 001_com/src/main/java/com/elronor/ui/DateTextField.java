/*
 * A masked date entry field whose mask comes from the resource bundle and whose column count
 * equals the mask length.
 */
package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.event.FocusEvent;

public class DateTextField extends CycloneFormattedTextField {
	static final String dateMask =
		Toolbox.getResourceBundle().getString("DATE_FIELD_MASK");

	public DateTextField() {
		super(dateMask, dateMask.length());
	}

	/**
	 * On focus, moves the caret to the first space, the first unfilled slot; otherwise the caret
	 * stays put.
	 */
	public void focusGained(FocusEvent e) {
		// place the caret at the first space character of the field
		String text = getText();
		int spaceIndx = text.indexOf(((Character)Toolbox.getResourceBundle().getObject("SPACE_CHAR")).charValue());
		if (spaceIndx != -1) setCaretPosition(spaceIndx);
	}

}
