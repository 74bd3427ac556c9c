package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

public class FileNameDocument extends AllowedCharsDocument {

	/**
	 * FILENAME_ALLOWABLE_CHARS adds symbols on top of letters and digits, which always pass.
	 */
	public FileNameDocument() {
		// file names are limited to 255 characters
		super(Toolbox.getResourceBundle().getString("FILENAME_ALLOWABLE_CHARS"), 255);
	}

}
