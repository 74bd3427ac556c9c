package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.TrackedRadioButton;

import java.text.Collator;

import javax.swing.AbstractButton;

/**
 * Binds radio button controls to a record field.
 * The button is selected if its text equals the text returned from MetaStore.getDisplayText.
 * The text values are stored in the document from MetaStore.getStoredText. 
 */
public final class RadioBinding implements ControlBinding {
	/**
	 * Created on first request; the class keeps no per-control state.
	 */
	private static RadioBinding instance;
    
    /**
     * Gets RadioBinding
     * @return Singleton
     */    
    public static RadioBinding getInstance() {
        if (instance == null) {
            instance = new RadioBinding();
        }
        return instance;
    }

    /**
     * Bind the radio button control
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
     * Bind the radio button control
     * @param isRead If true doc data is transfered the control otherwise control to doc.
     * @param ra The RecordAccessor that encapsulates the field values used. 
     * @param meta The MetaStore that describes the field.
     * @param fieldId The field identifier.
     * @param subId Sub-ID used to distinguish multiple fields that have the fieldId 
     * @param component The component being bound
     */    
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, int subId, FocusableComponent component) {
        
        if ( !(component instanceof TrackedRadioButton)) {
            return;
        }
        
        AbstractButton button = (TrackedRadioButton)component;

        // Every button of a group is bound to the same field. Each one compares its own text with
        // the field's display text.
        if (isRead) {
            String dbVal = meta.getDisplayText(fieldId, ra.getStringAt(fieldId, subId));    
            // Collator equality follows the default locale's rules, not exact string equality.
            if (Collator.getInstance().equals(button.getText(), dbVal) ) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        } else if (button.isSelected()) {
            // The button's text is its display text, converted back with getStoredText.
            ra.setString(fieldId, subId, meta.getStoredText(fieldId, button.getText()));
        }
    }     
}
