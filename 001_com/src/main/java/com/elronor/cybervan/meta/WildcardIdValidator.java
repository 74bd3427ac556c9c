package com.elronor.cybervan.meta;

import java.text.Collator;

/**
 * This validator will correctly validate a secondary ID that can contain
 * wildcards.
 */
public class WildcardIdValidator extends QualifierIdValidator
{
    /**
     * Constructor
     * @param   label       The label for the field for this validator.
     */
    public WildcardIdValidator(String label)
    {
        super(label);
    }
    
    /**
     * This method returns true if the ID is valid.
     * @param   value       The value.
     * @return  True if the ID is valid.
     */
    public boolean isValid(Object value)
    {
        //
        //  If the ID is the wildcard character
        //
        String id = value.toString();
        char wildcard = ((Character)RESOURCE_BUNDLE.
            getObject("SECONDARY_ID_WILDCARD_CHAR")).charValue();
        // A lone wildcard is accepted even though it is shorter than the 3 characters
        // QualifierIdValidator requires. The comparison uses the default locale's Collator rather
        // than String.equals.
        if (Collator.getInstance().equals(id, String.valueOf(wildcard)))
            return true;
            
        //
        //  Validate it just like a normal qual_id
        //
        return super.isValid(value);
    }
}
