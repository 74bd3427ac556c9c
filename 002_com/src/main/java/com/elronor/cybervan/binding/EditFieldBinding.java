package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.TrackedPasswordField;

/**
 * Binds a text field control to a record field.
 * Text values used in the edit field is the text returned from MetaStore.getDisplayText.
 * The text values are stored in the document from MetaStore.getStoredText. 
 */
public final class EditFieldBinding implements ControlBinding {
	/**
	 * Created on first request; the class keeps no per-control state.
	 */
	private static EditFieldBinding instance;
    
    /**
     * Gets EditFieldBinding
     * @return Singleton
     */    
    public static EditFieldBinding getInstance() {
        if (instance == null) {
            instance = new EditFieldBinding();
        }
        return instance;
    }
    
    /**
     * Bind the edit field to the accessor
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
     * Bind the edit field to the accessor
     * @param isRead If true doc data is transfered the control otherwise control to doc.
     * @param ra The RecordAccessor that encapsulates the field values used. 
     * @param meta The MetaStore that describes the field.
     * @param fieldId The field identifier.
     * @param subId Sub-ID used to distinguish multiple fields that have the fieldId 
     * @param component The component being bound
     */    
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, int subId, FocusableComponent component) {
        
        // Only TrackedPasswordField controls are bound. Any other component, including other text
        // fields, is left untouched.
        if ( !(component instanceof TrackedPasswordField)) {
            return;
        }
        
        TrackedPasswordField field = (TrackedPasswordField)component;
        
        if (isRead) {
            // The record value is shown as display text from the MetaStore.
            field.setText(meta.getDisplayText(fieldId, ra.getStringAt(fieldId, subId)));    
        } else {
            // The text is read with getPasswordText and converted by getStoredText, so the record
            // keeps its stored form.
            ra.setString(fieldId, subId, meta.getStoredText(fieldId, field.getPasswordText()));
        }        
    }  
    
}
