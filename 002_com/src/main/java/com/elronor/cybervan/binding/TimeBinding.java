/*
 * Shows one part of a delimited time string from a record cell in a text field, and writes an
 * edited part back in place. The cell comes from the constructor's row and the column passed as
 * the sub-id, so the fieldId argument is not used. On read, parts are split with the resource
 * bundle's COLON_CHAR. On write, they are joined again with its TIME_DELIMITER, which keeps the
 * other parts unchanged.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FocusableComponent;

import java.util.StringTokenizer;

/**
 * Binds a text field to one part of a time string stored in a record field.
 */
public class TimeBinding implements ControlBinding {

    private int row;
    private int tokenIndex = 0;

    /**
     * @param row the record row that holds the time string
     * @param tokenNumber index of the time part shown in the field
     */    
    public TimeBinding(int row, int tokenNumber) {
        this.row = row;
        this.tokenIndex = tokenNumber;
    }
    
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, FocusableComponent component) {
        bind(isRead, ra, meta, fieldId, 0, component);
    }  
    
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, int column, FocusableComponent component) {
        
        // Looked up on every call, before the component check, so a missing or non-Character
        // resource fails even when the component is not bound.
        Character colonChar = (Character)Toolbox.getResourceBundle().getObject("COLON_CHAR");
        
        if ( !(component instanceof ChangeTrackingTextField)) {
            return;
        }
        
        ChangeTrackingTextField field = (ChangeTrackingTextField)component;
        if (isRead) {            
            // StringTokenizer skips empty parts, so "12::30" yields just two parts.
            StringTokenizer tokenIt = 
                new StringTokenizer(ra.getStringAt(row, column), colonChar.toString());
            int counter = 0;
            // Used when the string has fewer parts than tokenIndex needs. With parts "12" and
            // "30", index 1 shows "30" and index 2 shows "0".
            String storedTime = "0";
            while (tokenIt.hasMoreTokens()) {
                String nextToken = tokenIt.nextToken();
                if (counter == tokenIndex) {
                    storedTime = nextToken;
                    break;
                }
                counter++;
            }
            
            field.setText(storedTime);
        } else { 
            // Rebuild the time string, putting the field text in place of the
            // token at tokenIndex and "0" for missing tokens.
            int counter = 0;
            StringTokenizer tokenIt = 
                new StringTokenizer(ra.getStringAt(row, column), colonChar.toString());
            String newTimeString = new String();
            // Runs until all old parts are used and index tokenIndex is reached. For stored "12",
            // tokenIndex 2 and text "45", the result is "12", "0" and "45" joined by the
            // delimiter.
            while(tokenIt.hasMoreTokens() || counter <= tokenIndex) {
                if (newTimeString.length() != 0) {
                    newTimeString += 
                        ( (Character)Toolbox.getResourceBundle().
                        getObject("TIME_DELIMITER")).toString();
                }

                String nextToken = "0";
                if (tokenIt.hasMoreTokens()) {
                    nextToken = tokenIt.nextToken();
                }
                                
                if (counter == tokenIndex) {
                    // The old part at this index is read above and then dropped, so parts after it
                    // keep their places.
                    newTimeString += field.getText(); 
                } else {
                    newTimeString += nextToken; 
                }
                counter++;
            } 
            ra.setString(row, column, newTimeString);
        }
    }
}
