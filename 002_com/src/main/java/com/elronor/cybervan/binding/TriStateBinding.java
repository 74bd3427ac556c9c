package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.TriStateRadioButton;

import java.text.Collator;

/**
 * Binds a tri-state radio button control to a record field.
 * The document value "0" or "1" selects state 0 or 1, any other value state 2.
 */
public final class TriStateBinding implements ControlBinding {

    /**
     * Created on first request; the class keeps no per-control state.
     */
    private static TriStateBinding instance = null;
    
    /**
     * Gets TriStateBinding
     * @return Singleton
     */    
    public static TriStateBinding getInstance() {
        if (instance == null) {
            instance = new TriStateBinding();
        }
        return instance;
    }

    /**
     * Bind the radio button to the accessor
     * @param isRead If true doc data is transfered the control otherwise control to doc.
     * @param ra The RecordAccessor that encapsulates the field values used. 
     * @param meta The MetaStore that describes the field.
     * @param fieldId The field identifier.
     * @param component The component being bound
     */    
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, FocusableComponent component) {
        bind(isRead, ra, meta, fieldId, 0, component);
    }    
    
    /**
     * Bind the radio button to the accessor
     * @param isRead If true doc data is transfered the control otherwise control to doc.
     * @param ra The RecordAccessor that encapsulates the field values used. 
     * @param meta The MetaStore that describes the field.
     * @param fieldId The field identifier.
     * @param subId Sub-ID used to distinguish multiple fields that have the fieldId 
     * @param component The component being bound
     */  	
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, int subId, FocusableComponent component) {
        
        if ( !(component instanceof TriStateRadioButton)) {
            return;
        }
        
        TriStateRadioButton triButton = (TriStateRadioButton)component;
        
        if (isRead) {

            // State 2 covers every value other than "0" and "1", including an empty string.
            int on = 2;
            String bString = ra.getStringAt(fieldId, subId);
            // Collator equality follows the default locale's rules, not exact string equality.
            if (Collator.getInstance().equals(bString, "0")) {
                on = 0;
            } else if (Collator.getInstance().equals(bString, "1")) {
                on = 1;
            } 
            triButton.setState(on);
        } else {
            // The state is stored without conversion. A later read maps it back only if it
            // compares equal to "0" or "1".
            ra.setInt(fieldId, subId, triButton.getState());
        }
    }
}
