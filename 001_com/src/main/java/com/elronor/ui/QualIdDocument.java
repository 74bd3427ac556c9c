package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

public class QualIdDocument extends AllowedCharsDocument {

	/**
	 * SPACE_CHAR must be stored as a Character, or the cast throws. The limit is 100 characters.
	 */
	public QualIdDocument() {
		// user is able to enter spaces in the QualID
		super(
			Toolbox.getResourceBundle().getString("QUAL_ID_ALLOWABLE_CHARS")
				+ (Character) Toolbox.getResourceBundle().getObject("SPACE_CHAR"),
			100);
	}
}
