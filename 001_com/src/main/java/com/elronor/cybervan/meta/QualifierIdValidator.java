package com.elronor.cybervan.meta;

import java.text.MessageFormat;

/**
 * This validator validates all qualifier IDs.
 *
 */
public class QualifierIdValidator extends FieldValidator
    implements Validator
{
    //
    //  This helps us know what kind of error has occured
    //
    private int errorKind = 0;
    
    /**
     * Constructor runs super constructor
     * @param   label       The label for the field for this validator.
     */
    public QualifierIdValidator(String label) {
        
        //  Run super constructor
        super(label);
    }
    
    /**
     * This method validates the fields.
     * @param   o       The value.
     * @return  true if valid, false if invalid.
     */
    public boolean isValid(Object o) {
        // Unlike most validators here, the value is not trimmed, so leading and trailing spaces
        // count toward the length. A null value throws NullPointerException.
        String value = o.toString();
        
        //
        //  Make sure length is valid
        //   
        if ((value.length() < 3) || (value.length() > 100)) {
            // Length must be 3 to 100 inclusive. getErrorMessage repeats these bounds, so change
            // both together.
            errorKind = 0;
            return false;
        }
        else {
            
            //
            //  Get allowed characters
            //  
            String validChars = RESOURCE_BUNDLE.
                getString("QUAL_ID_ALLOWABLE_CHARS");

            //
            //  Check the values in value and make sure they're all
            //  in the correct range
            //
            for (int i=0; i < value.length(); i++ ) {
                char c = value.charAt(i);
                // && binds tighter than ||, so any character above 255 fails even when it is a
                // letter; code 257 is rejected.
                if (!Character.isLetterOrDigit(c) &&
                    !Character.isSpaceChar(c) &&
                    (validChars.indexOf(c) == -1) ||
                    (c > 255)) {
                    errorKind = 1;
                    return false;
                }
            }
            
            //
            //      Check 3rd and last characters that they're not spaces
            //
            Character space = (Character)RESOURCE_BUNDLE.getObject(
                "SPACE_CHAR");
                
            // The length check above guarantees that index 2 exists. A space in the third position
            // fails.
            if (value.charAt(2) == space.charValue()) {
                errorKind = 1;
                return false;
            }
                
            // A trailing space fails too. Because the value is not trimmed, "ABC " is rejected.
            if (value.charAt(value.length() - 1) == space.charValue()) {
                errorKind = 1;
                return false;
            }
                
            return true;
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
        if (errorKind == 0) {
            
            // 3 and 100 must match the bounds checked in isValid.
            Object [] args = {
                label,
                new Integer(3),
                new Integer(100)
            };
            
            return MessageFormat.format(RESOURCE_BUNDLE.getString(
                "ID_LENGTH_VALIDATION_ERROR_MSG"), args);    
        
        } else {
            // The allowed characters are read from the bundle again for the message.
            Object [] args = {
                label,
                RESOURCE_BUNDLE.getString("QUAL_ID_ALLOWABLE_CHARS")
            };
            
            return MessageFormat.format(RESOURCE_BUNDLE.getString(
                "ID_VALIDATION_ERROR_MSG"), args);
        }
    }
}
