package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.Toolbox;

/**
 * This class implements the FieldValidator interface.
 * ByteFlagValidator ensures a byte field has a non-zero
 * value
 * 
 * @see com.elronor.cybervan.meta.FieldValidator
 */
class ByteFlagValidator extends ValidatorBase {
	public ByteFlagValidator() {
		// An empty key is passed because the error message does not use the label.
		super("");
	}

	public boolean validate(Object value) {
		// The value must be a Byte. Other types throw ClassCastException, and null throws
		// NullPointerException.
		return ((((Byte)value).byteValue()) != 0);
	}

	public String getErrorMessage() {
		String msg = Toolbox.getResourceBundle().getString("META_SCHED_ERROR_MSG");
		return msg;
	}
}
