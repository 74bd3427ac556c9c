package com.elronor.cybervan.meta;

import java.text.MessageFormat;

/**
 * MinimumValueValidator
 * <P>
 * A simple value validator.  Just give it a minimum value and it'll make
 * sure everything is okay.
 *
 */
public class MinimumValueValidator extends FieldValidator
implements Validator
{
    /**
     * Holds the minimum value for this validator.
     */
    private int minimum = 0;
    
    /**
     * Default constructor
     * @param   label       The label for the field for this validator.
     * @param   minimum     The minimum value.
     */
    public MinimumValueValidator(String label, int minimum)
    {
        //  Run super method
        super(label);
        
        //  Save minimum
        this.minimum = minimum;
    }
    
    /**
     * This method returns true if the string is an int no less than
     * the minimum.
     * @param   o       The value.
     * @return  true if valid, false if invalid.
     */
    public boolean isValid(Object o)
    {
        // Null counts as invalid rather than throwing.
        if (o == null)
            return false;
        
        //
        //  Make sure it's a value no less than minimum.
        //
        try {
            // The value is trimmed, so " 5 " parses. The minimum is inclusive: with a minimum of
            // 1, "1" passes and "0" fails. There is no upper bound.
            return ((Integer.parseInt(o.toString().trim()) >= minimum));
        } catch (NumberFormatException ne) {
            // Empty text, decimals such as "1.5", and numbers outside the int range all fail here.
            return false;
        }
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
            new Integer(minimum)
        };
        // {0} is the label and {1} is the minimum.
        return MessageFormat.format(RESOURCE_BUNDLE.getString(
            "NUMERIC_MINIMUM_VALIDATION_ERROR_MSG"), args);
    }
}
