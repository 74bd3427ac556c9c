package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;

/**
 * Contract to support binding UI controls to a doc.
 */
public interface ControlBinding {
    
    /**
     * Configure binding.
     * @param isRead If true doc data is transfered to the control otherwise control to doc.
     * @param ra RecordAccessor
     * @param meta MetaStore that describes the field 
     * @param fieldId The field identifier.
     * @param component field being bound.
     */     
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, FocusableComponent component);
    
    
    /**
     * Configure binding with subfield id used with some multi-field bindings  
     * @param subFieldId sub field identifier within the field value.
     * @see #bind(boolean, RecordAccessor, MetaStore, int, FocusableComponent)
     */
    public void bind(boolean isRead, RecordAccessor ra, MetaStore meta, 
        int fieldId, int subFieldId, FocusableComponent component);
}
