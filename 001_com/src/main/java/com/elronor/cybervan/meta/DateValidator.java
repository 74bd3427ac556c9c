package com.elronor.cybervan.meta;

import com.elronor.I18n.ORMUtil;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * The DateValidator confirms that a date field contains the correct
 * number of characters and parses in the configured date format.
 * 
 */
public class DateValidator extends FieldValidator 
implements Validator  {
	/**
	 * False if an empty string (or one of only delimiters) is acceptable
	 */
	private boolean required = false;
    
    /**
     * The date format for the default locale and time zone
     */
    private SimpleDateFormat dateFormat;

    /**
     * Constructor sets label; an empty string is valid
     * @param   label   The label for the field for this validator.
     */
    public DateValidator(String label) {
		// Passing false means empty and delimiter-only values are accepted.
		this(label, false);
	}

    /**
     * Constructor sets label and empty flag
     * @param   label   The label for the field for this validator.
     * @param   required  Set to false for an empty string to be valid
     */
    public DateValidator(String label, boolean required) {
        super(label);
        this.required = required;
        this.dateFormat = new SimpleDateFormat(RESOURCE_BUNDLE.
            getString("DATE_FORMAT"), ORMUtil.getLocale());
        // Dates are parsed in the default time zone, with the locale from ORMUtil.
        this.dateFormat.setTimeZone(TimeZone.getDefault());
    }
	
	/**
	 * Determine if the string is the correct length and delimiters
     * @param   o       The value.
	 * @return  true if valid, false if invalid.
	 */
	public boolean isValid(Object o) {
		// A null value throws NullPointerException here. The value is trimmed before any check.
		String value = o.toString().trim();
        
		//
		//  Empty string is valid, unless the flag is set
		//
		if (!required) {
			// When required is false, blank input passes.
			// When it is true, blank input falls through and fails the length check, since 0 never
			// equals the pattern length.
			if (value.length() == 0)
				return true;

			//
			//  Strings of all delimiters are valid too
			//
			String temp = value.replace(((Character)RESOURCE_BUNDLE.
                getObject("DATE_DELIMITER")).charValue(), ((Character)RESOURCE_BUNDLE.
                getObject("SPACE_CHAR")).charValue()).trim();
			// Each date delimiter is turned into a space, so a value made only of delimiters and
			// spaces trims to empty and passes.
			if (temp.length() == 0)
				return true;
		}
        
        // The trimmed value must have exactly as many characters as the pattern; for a
        // 10-character pattern, a 9- or 11-character value fails without parsing.
        try {
            //
            //  Not valid: if incorrect number of characters
            //
            boolean result = (value.length() == dateFormat.toPattern().
                length());
            
            //
            //  If the correct number of characters is there, ask
            //  Java to handle validation of the values.
            //
            if (result) {
                // Strict parsing rejects out-of-range parts such as month 13 instead of rolling
                // them into the next year.
                dateFormat.setLenient(false);
                // The parsed date is discarded; only whether parse throws matters.
                dateFormat.parse(value);
            }
            
            return result;
            
        } catch (Exception ex) {
            //  NOP
        }
        
        // Any exception, including a parse failure, makes the value invalid.
        return false;
	}
    
    /**
     * This method returns a suitable error message if this validator's
     * criteria is not met.
     * @return  The error message.
     */
    public String getErrorMessage() {
        
        //
        //  Get the error message
        //
        Object [] args = {
            label,
            RESOURCE_BUNDLE.getString("DATE_FORMAT_ERROR_DISPLAY")
        };
        
        return MessageFormat.format(RESOURCE_BUNDLE.getString(
            "DATE_VALIDATION_ERROR_MSG"), args);
    }
}
