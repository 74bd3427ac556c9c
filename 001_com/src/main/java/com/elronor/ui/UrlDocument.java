package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

public class UrlDocument extends AllowedCharsDocument {

	/**
	 * URL_ALLOWABLE_CHARS adds symbols on top of letters and digits, which always pass.
	 */
	public UrlDocument() {
		// URLs are limited to 255 characters
		super(Toolbox.getResourceBundle().getString("URL_ALLOWABLE_CHARS"), 255);
	}

}
