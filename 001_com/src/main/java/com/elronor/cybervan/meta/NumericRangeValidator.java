package com.elronor.cybervan.meta;

import java.text.MessageFormat;

/**
 * NumericRangeValidator
 * <P>
 * This validator simply verifies that a numeric field falls between
 * two specified values.
 *
 */
public class NumericRangeValidator extends FieldValidator
implements Validator {
    /**
     * Holds the minimum value for this validator.
     */
    private int minimum = 0;
    
    /**
     * Holds the maximum value for this validator.
     */
    private int maximum = 0;
    
    /**
     * Default constructor
     * @param   label       The label for the field for this validator.
     * @param   minimum     The minimum value.
     * @param   maximum     The maximum value.
     */
    public NumericRangeValidator(String label, int minimum, int maximum) {
        //  Run super method
        super(label);
        
        //  Save minimum and maximum
        this.minimum = minimum;
        // Both bounds are inclusive. If minimum is greater than maximum, no value passes.
        this.maximum = maximum;
    }
        
    /**
     * This method returns true if the value is within the range.
     * @param   o       The value.
     * @return  true if valid, false if invalid.
     */
    public boolean isValid(Object o) {
        // Null counts as invalid rather than throwing.
        if (o == null)
            return false;
        
        //
        //  Get the numeric value
        //
        int test;
        try {
            // The value is trimmed before parsing. With 0 to 59, " 7 " and "59" pass, while "60"
            // and "" fail.
            test = Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException ne) {
            // Unparseable text, including empty text, is invalid. Use OptionalRangeValidator when
            // empty should pass.
            return false;
        }
        
        //
        //  Ensure the value is in range
        //
        return ((test >= minimum) && (test <= maximum));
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
            new Integer(minimum),
            new Integer(maximum)
        };
        return MessageFormat.format(RESOURCE_BUNDLE.getString(
            "NUMERIC_RANGE_VALIDATION_ERROR_MSG"), args);
    }
}
