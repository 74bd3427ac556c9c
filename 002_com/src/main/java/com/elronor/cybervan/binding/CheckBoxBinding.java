package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.ValueCheckBox;

import javax.swing.AbstractButton;

/**
 * Binds a check box control to a record field.
 */
public final class CheckBoxBinding implements ControlBinding {
	/**
	 * Created on first request; the class keeps no per-control state, so one shared instance can
	 * serve every check box.
	 */
	private static CheckBoxBinding instance;
    
    /**
     * Gets CheckBoxBinding
     * @return Singleton
     */    
    public static CheckBoxBinding getInstance() {
        if (instance == null) {
            instance = new CheckBoxBinding();
        }
        return instance;
    }
    
    /**
     * Bind the check box to the accessor
     * @param isRead If true doc data is transfered the control otherwise control to doc.
     * @param ra The RecordAccessor that encapsulates the field values used. 
     * @param meta The MetaStore that describes the field.
     * @param fieldId The field identifier.
     * @param component The component being bound
     */    
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, FocusableComponent component) {
        // Binds with sub-id 0.
        bind(isRead, ra, meta, fieldId, 0, component);        
    }  
    
    /**
     * Bind the check box to the accessor
     * @param isRead If true doc data is transfered the control otherwise control to doc.
     * @param ra The RecordAccessor that encapsulates the field values used. 
     * @param meta The MetaStore that describes the field.
     * @param fieldId The field identifier.
     * @param subId Sub-ID used to distinguish multiple fields that have the fieldId 
     * @param component The component being bound
     */    
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, int subId, FocusableComponent component) {
        
        // Components of any other type are ignored, so neither the control nor the record changes.
        if ( !(component instanceof ValueCheckBox)) {
            return;
        }
        
        AbstractButton check = (ValueCheckBox)component;
        
        // Read copies the record's boolean into the box; write copies the box's selected state
        // back to the same field and sub-id.
        if (isRead) {
            check.setSelected(ra.isSet(fieldId, subId));    
        } else {
            ra.setBoolean(fieldId, subId, check.isSelected());
        }        
    } 
}
