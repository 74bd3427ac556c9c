package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.ValueLabel;

import javax.swing.JLabel;

/**
 * Binds a label control to a record field.
 */
public final class LabelBinding implements ControlBinding {
	/**
	 * Created on first request; the class keeps no per-control state.
	 */
	private static LabelBinding instance;
    
    /**
     * Gets LabelBinding
     * @return LabelBinding
     */    
    public static LabelBinding getInstance() {
        if (instance == null) {
            instance = new LabelBinding();
        }
        return instance;
    }
    
    /**
     * Bind the label control
     * @param isRead Only reading is supported; if false nothing is done 
     * @param ra RecordAccessor
     * @param meta MetaStore that describes the field 
     * @param fieldId The field identifier.
     * @param component field being bound.
     */   
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, FocusableComponent component) {
        bind(isRead, ra, meta, fieldId, 0, component);
    }  
    
    /**
     * Bind the label control
     * @param isRead Only reading is supported; if false nothing is done 
     * @param ra RecordAccessor
     * @param meta MetaStore that describes the field 
     * @param fieldId The field identifier.
     * @param subId sub field identifier within the field value.
     * @param component field being bound.
     */    
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, int subId, FocusableComponent component) {
        
        // Components of any other type are ignored.
        if ( !(component instanceof ValueLabel)) {
            return;
        }
        
        JLabel label = (ValueLabel)component;
        
        // Labels are display-only. On write nothing is stored, so the record keeps the value it
        // had.
        if (isRead) {
            // The label shows the field's display text from the MetaStore, not the raw stored
            // value.
            label.setText(meta.getDisplayText(fieldId, ra.getStringAt(fieldId, subId)));    
        }       
    }    
    
}
