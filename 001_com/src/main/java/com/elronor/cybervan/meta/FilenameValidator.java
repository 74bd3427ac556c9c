package com.elronor.cybervan.meta;

import java.text.MessageFormat;

/**
 * FilenameValidator
 * <P>
 * The FilenameValidator checks to make sure the filename or path is of the
 * proper length and contains valid characters.  
 *
 */
public class FilenameValidator extends FieldValidator
implements Validator
{
    /**
     * Set to the allowed filename characters
     */
    private static final String ALLOWED_FILENAME_CHARS =
        RESOURCE_BUNDLE.getString("FILENAME_ALLOWABLE_CHARS");
    
    /**
     * This is the character used for escaping certain filename
     * characters when they are not allowed.
     */
    private static final String ESCAPE_CHAR = RESOURCE_BUNDLE.
        getString("FILENAME_ESCAPE_CHAR");
    
    /**
     * Set to the allowed qualifier ID characters
     */
    private static final String ALLOWED_QUAL_ID_CHARS =
        RESOURCE_BUNDLE.getString("QUAL_ID_ALLOWABLE_CHARS");
    
    /**
     * This is the minimum length for a filename
     */
    private static final int MIN_LENGTH = 1;
    
    /**
     * This is the maximum length for a filename 
     */
    private static final int MAX_LENGTH = 255;
    
    /**
     * Set to 0 when the validation fails due to a length problem
     * and 1 when the validation fails due to a character problem
     */
    private int errorKind = 0;
    
    /**
     * Constructor runs super constructor
     * @param   label       The label for the field for this validator.
     */
    public FilenameValidator(String label) {
        super(label);
    }
    
    /**
     * This method validates that the filename is the correct length and
     * is formatted correctly.
     * @param   o       The value.
     * @return  true if valid, false if invalid.
     */
    public boolean isValid(Object o) {
        
        //  Ensure the length is okay
        String filename = o.toString().trim();
        // Length is counted after trimming, so a value of only spaces fails as too short. A null
        // value throws NullPointerException.
        if ((filename.length() < MIN_LENGTH) ||
                (filename.length() > MAX_LENGTH)) {
            
            // errorKind is kept on the instance and read by getErrorMessage, so the message
            // describes the most recent failed isValid call.
            errorKind = 0;
            return false;
        }
        
        //  Look for any invalid characters
        for (int i=0; i < filename.length(); i++) {
            char ch = filename.charAt(i);
            // Character.isLetterOrDigit also accepts non-ASCII letters and digits, such as é.
            if (!Character.isLetterOrDigit(ch) && (ALLOWED_FILENAME_CHARS.
                    indexOf(ch) == -1)) {
                
                errorKind = 1;
                return false;
            }
        }
        
        // A passing value leaves errorKind as it was.
        return true;
    }
    
    /**
     * This method returns a suitable error message if this validator's
     * criteria is not met.
     * @return  The error message.
     */
    public String getErrorMessage() {
        
        //
        //  Generate the error
        //
        if (errorKind == 0) {
            // {0} is the label, {1} is 1 and {2} is 255 in the message pattern.
            Object [] args = {
                label,
                new Integer(MIN_LENGTH),
                new Integer(MAX_LENGTH)
            };
            
            return MessageFormat.format(RESOURCE_BUNDLE.getString(
                "FILENAME_LENGTH_VALIDATION_ERROR_MSG"), args);
            
        } else {
            // The message lists the allowed filename characters as {1}.
            Object [] args = {
                label,
                ALLOWED_FILENAME_CHARS
            };
            
            return MessageFormat.format(RESOURCE_BUNDLE.getString(
                "FILENAME_NAME_VALIDATION_ERROR_MSG"), args);
            
        }
    }
    
    /**
     * This method escapes the specified name with <code>escapeName</code>
     * and then strips all leading and trailing underscores.
     * If the final string is empty, an empty string will be the return
     * value (note that this does represent a valid filename, but it might
     * not be desired).
     * @param   o           The value to be escaped and have the leading
     *                      and trailing underscores removed.
     * @return  A string with all leading and trailing underscores stripped.
     */
    public static String trimUnderscores(Object o) {
        
        //
        //  Get underscore
        //
        Character underscore = (Character)RESOURCE_BUNDLE.
            getObject("UNDERSCORE_CHAR");
        
        //
        //  Escape the name
        //
        StringBuffer name = new StringBuffer(escapeName(o.toString().trim()));
        
        //
        //  Strip till we find a valid character
        //
        int start = 0;
        // escapeName truncates to 255 characters before escaping, and escaping can lengthen a
        // character, so the name here can be longer than MAX_LENGTH.
        int stop = name.length();
        char [] chars = name.toString().toCharArray();
        // Leading underscores are skipped; for "__ab__", start ends at 2.
        while (start < stop) {
            if (chars[start] == underscore.charValue())
                start++;
            else
                break;
        }
        
        //
        //  Strip till we find a valid character
        //
        while (start < stop) {
            // The start < stop guard lets an all-underscore name end with start == stop and return
            // "". For "__ab__", stop ends at 4, giving "ab".
            if (chars[stop-1] == underscore.charValue())
                stop--;
            else
                break;
        } 
        
        //
        //  Return the string minus leading and trailing underscores
        //
        if (start < stop)
            return new String(chars, start, stop-start);
        else
            return "";
    }
    
    /**
     * This method strips all trailing spaces from the specified name and
     * then escapes the rest with <code>escapeName</code>.
     * @param   o           The value to have the trailing spaces removed.
     * @return  A string with all trailing spaces stripped.
     */
    public static String trimTrailingSpaces(Object o) {
        
        //
        //  Get space
        //
        Character space = (Character)RESOURCE_BUNDLE.
            getObject("SPACE_CHAR");
        
        //
        //  Strip spaces and escape the name
        //
        char [] chars = o.toString().toCharArray();
        // Only the bundle's space character is stripped, and only from the end. Leading spaces
        // stay and are then handled by escapeName.
        int stop = chars.length;
        // The stop > 0 guard covers empty and all-space input, which yield an empty string.
        while (stop > 0 && chars[stop-1] == space.charValue())
            stop--;
        
        //
        //  Return the string minus trailing spaces
        //
        return FilenameValidator.escapeName(new String(chars, 0, stop));
    }
    
    /**
     * This method will escape the specified name with characters suitable
     * for file names.  Each character is handled by <code>escapeChar</code>.
     * Names longer than the maximum length are truncated first.
     * @param   name        The string to be formatted.
     * @return  A string with all characters formatted.
     */
    private static String escapeName(String name) {
        
        //
        //  Get rid of empty strings
        //
        if (name.length() < 1)
            return name;
        
        //
        //  Truncate name
        //
        if (name.length() > MAX_LENGTH)
            name = name.substring(0, MAX_LENGTH);
        
        //
        //  Create string buffer to hold result
        //
        StringBuffer fixed = new StringBuffer(name.length());
        // Truncation happens before this loop, so the 255 limit counts input characters, not
        // escaped output.
        for (int i=0; i < name.length(); i++) {
            fixed.append(escapeChar(name.charAt(i)));
        }
        
        //
        //  Return result
        //
        return fixed.toString();
    }
    
    /**
     * This method will escape specified characters suitable for file names.
     * Underscores, letters and digits are kept as they are.  Characters in
     * the allowed qualifier ID characters are written as the escape
     * character followed by their hex code.  Any other character yields
     * an empty string.
     * @param   ch          The character to be escaped.
     * @return  A string with the escaped character.
     */
    private static String escapeChar(char ch) {
        
        //
        //  If it's an underscore, we use the character
        //
        String result;
        // The underscore is checked first, so it is kept as is even if it also appears in the
        // qualifier ID characters.
        if (ch == '_')
            result = new Character(ch).toString();
        
        //
        //  Escape the character if it is an allowed qualifier ID character
        //
        else if (ALLOWED_QUAL_ID_CHARS.indexOf(ch) != -1) {
            // Integer.toHexString gives lowercase hex with no padding; a character with code 35
            // becomes ESCAPE_CHAR followed by "23".
            result = new StringBuffer().append(ESCAPE_CHAR).append(
                Integer.toHexString(ch)).toString();
        }
        
        //
        //  Drop any other non-alphanumeric character
        //
        else if (!Character.isLetterOrDigit(ch)) {
            // Other characters are dropped silently, so different inputs can give the same escaped
            // name.
            result = "";
        }
        
        //
        //  Legal
        //
        else {
            // Letters and digits, including non-ASCII ones, pass through unchanged.
            result = new Character(ch).toString();
        }
        
        return result;
    }
}
