package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.Toolbox;

/**
 * This class provides a means of ensuring that the schedule flag for a part is set
 * to valid values
 */
class ScheduleFlagValidator extends FieldValidator implements Validator {
		
	/**
	 * Creates a new schedule flag validator for a part
	 */
	public ScheduleFlagValidator () {
		// The label stays empty because the message comes from the Toolbox bundle, not from the
		// label.
		super ("");
	}
	
	/**
	 * Tests a byte to determine whether it is set to an acceptable value
	 * @return true if the byte is a non-zero schedule flag, false otherwise
	 * @see #getErrorMessage()
	 */
	public boolean isValid (Object value) {
		// The value must be a Byte: another type throws ClassCastException and null throws
		// NullPointerException. Only 0 is rejected; negative bytes pass.
		byte schedFlag = ((Byte)value).byteValue ();
		return schedFlag != (byte)0;
	}	
	
	/**
	 * Retrieves a message describing the 
	 * acceptable values for the scheduling flag.  This message
	 * is intended to be used when isValid() 
	 * returns false.
	 * @return A String describing the acceptable values for the scheduling flag;  
	 * message is localized to the current locale.
	 */
	public String getErrorMessage () {
		return Toolbox.getResourceBundle().getString ("META_SCHED_ERROR_MSG");
	}		
}
