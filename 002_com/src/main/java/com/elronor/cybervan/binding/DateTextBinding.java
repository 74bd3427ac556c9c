package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FocusableComponent;

import java.util.Calendar;

/**
 * Binds a edit field control for date so the format in the document is millis as
 * a string. 
 * @see com.elronor.cybervan.helper.DateUtil
 */
public final class DateTextBinding implements ControlBinding {
    /**
     * Created on first request; the class keeps no per-control state.
     */
    private static DateTextBinding instance = null;
    
    /**
     * Gets DateTextBinding
     * @return Singleton
     */ 
    public static DateTextBinding getInstance() {
        if (instance == null) {
            instance = new DateTextBinding();
        }
        return instance;
    }
    
    /**
     * Bind the field to the accessor
     * @param isRead If true doc data is transfered the control otherwise control to doc.
     * @param ra The RecordAccessor that encapsulates the field values used. 
     * @param meta The MetaStore that describes the field.
     * @param fieldId The field identifier.
     * @param component The component being bound
     * @see com.elronor.cybervan.helper.DateUtil
     */    
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, FocusableComponent component) {
        bind(isRead, ra, meta, fieldId, 0, component);
    }
    
    /**
     * Bind the field to the accessor
     * @param isRead If true doc data is transfered the control otherwise control to doc.
     * @param ra The RecordAccessor that encapsulates the field values used. 
     * @param meta The MetaStore that describes the field.
     * @param fieldId The field identifier.
     * @param subId Sub-ID used to distinguish multiple fields that have the fieldId 
     * @param component The component being bound
     * @see com.elronor.cybervan.helper.DateUtil
     */    
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, int subId, FocusableComponent component) {
        
        // Any ChangeTrackingTextField is accepted, so a text field bound here stores millis while
        // TextBinding would store its plain text.
        if ( !(component instanceof ChangeTrackingTextField)) {
            return;
        }
        
        ChangeTrackingTextField field = (ChangeTrackingTextField)component;
        
        if (isRead) {
            String toSet = ra.getStringAt(fieldId, subId);
            // Blank or whitespace-only values are shown unchanged and never parsed.
            if ( toSet.trim().length() != 0) {
                // A non-blank value must be a decimal millisecond count; anything else throws
                // NumberFormatException out of bind.
                long millis = Long.parseLong(toSet); 
                Calendar cal = null;
                try {
                    cal = DateUtil.toCalendar(millis);
                } catch (IllegalArgumentException e) { 
                    cal = null; 
                }
                if (cal == null) {
                    toSet = "";
                } else {
                    toSet = DateUtil.formatDate(cal);
                }
            }
            field.setText(toSet);
        } else {
            Calendar cal = DateUtil.parseDate(field.getText());
            // An empty or unparsable field stores "0", not an empty string, so the next read
            // parses it as millis 0 rather than skipping a blank value.
            String stringToStore = "0";
            if (cal != null) { 
                stringToStore = DateUtil.toMillisString(cal);
            }
            ra.setString(fieldId, subId, stringToStore);
        }       
    }    
}
