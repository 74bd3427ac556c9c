package com.elronor.cybervan.meta;

import java.text.MessageFormat;

/**
 * OptionalRangeValidator
 * <P>
 * This validator loosely checks a range.  If the field is empty, the
 * validation is considered successful.  If not, the field is tested just
 * like with a NumericRangeValidator.
 *
 */
public class OptionalRangeValidator extends FieldValidator
    implements Validator
{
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
    public OptionalRangeValidator(String label, int minimum, int maximum)
    {
        //  Run super method
        super(label);
        
        //  Save minimum and maximum
        this.minimum = minimum;
        // Both bounds are inclusive, the same as NumericRangeValidator.
        this.maximum = maximum;
    }
        
    /**
     * This method returns true if the value is within the range.
     * @param   o       The value.
     * @return  true if valid, false if invalid.
     */
    public boolean isValid(Object o)
    {
        // Null is still invalid, even though empty text passes.
        if (o == null)
            return false;
        
        //
        //  If the field is empty, it is considered valid.
        //
        String tester = o.toString().trim();
        // Whitespace-only input trims to empty and is accepted.
        if (tester.length() == 0)
            return true;
            
        //
        //  Get the numeric value
        //
        int test;
        try {
            test = Integer.parseInt(tester);
        } catch (NumberFormatException ne) {
            // Non-empty text that does not parse as an int, such as "1.5", fails.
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
        // This uses the same message key as NumericRangeValidator, so the message does not mention
        // that an empty value is allowed.
        return MessageFormat.format(RESOURCE_BUNDLE.getString(
            "NUMERIC_RANGE_VALIDATION_ERROR_MSG"), args);
    }
}
