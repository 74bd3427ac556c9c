package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;

/**
 * This abstract class is a parent for labelled field validators.
 *
 */
public abstract class FieldValidator
implements Validator
{
    /**
     * Text of the label for the affected field
     */
    protected String label;

    /**
     * Resource bundle used to read text
     */
    protected static final ResourceBundle RESOURCE_BUNDLE =
        Toolbox.getResourceBundle();

    // check for labels of the form Label:* or Label:
    private static final String COLON_ASTERISK_SUFFIX =
        new StringBuffer().append(((Character)RESOURCE_BUNDLE.getObject(
        "COLON_CHAR")).toString()).append(((Character)RESOURCE_BUNDLE.
        getObject("ASTERISK_CHAR")).toString()).toString();
    /**
     * Both suffixes are read from the bundle as Character objects; an entry of any other type
     * fails with ClassCastException when the class loads.
     */
    private static final String COLON_SUFFIX = ((Character)RESOURCE_BUNDLE.
        getObject("COLON_CHAR")).toString();

    /**
     * This method validates a particular data value.
     * @param   value       The value.
     * @return  true if valid, false if invalid.
     */
    public abstract boolean isValid(Object value);
    
    /**
     * This method returns a suitable error message if this validator's
     * criteria is not met.
     * @return  The error message.
     */
    public abstract String getErrorMessage();

    /**
     * Constructor method stores the label for the field to validate
     * @param   label       The label for the field for this validator.
     */
    public FieldValidator(String label) {

        // strip any trailing characters like :, :*, etc
        if (label.endsWith(COLON_ASTERISK_SUFFIX)) {
            // Only one suffix is removed: "Name:*" and "Name:" both become "Name". A null label
            // throws NullPointerException at the endsWith calls.
            this.label = new String(
                label.substring(0, label.length()-COLON_ASTERISK_SUFFIX.length()));
        } else if (label.endsWith(COLON_SUFFIX)) {
            this.label = new String(
                label.substring(0, label.length()-COLON_SUFFIX.length()));
        } else {
            // Labels without either suffix are stored unchanged.
            this.label = label;
        }
    }
}
