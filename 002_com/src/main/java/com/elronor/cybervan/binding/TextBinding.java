package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FocusableComponent;

/**
 * Binds text-based controls to a record field.
 * The control edit field must be a subclass of ChangeTrackingTextField.
 * Text shown in the field is the text returned from MetaStore.getDisplayText.
 * The text values are stored in the document from MetaStore.getStoredText. 
 */
public final class TextBinding implements ControlBinding {
	/**
	 * Created on first request; the class keeps no per-control state.
	 */
	private static TextBinding instance;
    
    /**
     * Gets TextBinding
     * @return Singleton
     */    
    public static TextBinding getInstance() {
        if (instance == null) {
            instance = new TextBinding();
        }
        return instance;
    }

    /**
     * Bind the text field to the accessor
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
     * Bind the text field to the accessor
     * @param isRead If true doc data is transfered the control otherwise control to doc.
     * @param ra The RecordAccessor that encapsulates the field values used. 
     * @param meta The MetaStore that describes the field.
     * @param fieldId The field identifier.
     * @param subId Sub-ID used to distinguish multiple fields that have the fieldId 
     * @param component The component being bound
     */
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, int subId, FocusableComponent component)  { 
        
        // Any ChangeTrackingTextField is accepted, including fields that DateTextBinding could
        // bind. The binding chosen decides whether plain text or millis is stored.
        if ( !(component instanceof ChangeTrackingTextField)) {
            return;
        }
        
        ChangeTrackingTextField field = (ChangeTrackingTextField)component;
        if (isRead) {            
            // Read and write convert through getDisplayText and getStoredText, so the field shows
            // display text while the record keeps stored text.
            field.setText(meta.getDisplayText(fieldId, ra.getStringAt(fieldId, subId)));
        } else {             
            ra.setString(fieldId, subId, meta.getStoredText(fieldId, field.getText()));
        }
    }
}
