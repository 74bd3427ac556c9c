package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.helper.SafeStringVector;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.ValueComboBox;

import java.text.Collator;

import javax.swing.JComboBox;

/**
 * Binds a combo box control to a record field.
 * Text values used in the combo box are the text returned from MetaStore.getDisplayValues
 * and MetaStore.getDisplayText.  The text values are stored in the document from MetaStore.getStoredText. 
 */
public final class ComboBoxBinding implements ControlBinding {
	private static ComboBoxBinding instance;
    
    /**
     * Gets ComboBoxBinding
     * @return Singleton
     */    
    public static ComboBoxBinding getInstance() {
        if (instance == null) {
            instance = new ComboBoxBinding();
        }
        return instance;
    }
    
    /**
     * Bind the combo box to the accessor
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
     * Bind the combo box to the accessor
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
        if ( !(component instanceof ValueComboBox)) {
            return;
        }
        
        JComboBox combo = (ValueComboBox)component;
       
        if (isRead) {
            // Items are rebuilt on every read, so any blank entry added by an earlier read is
            // dropped and the list matches the current display values.
            combo.removeAllItems();
            // The stored value is turned into display text first, so matching compares display
            // text with display text.
            String toSelect = meta.getDisplayText(fieldId, ra.getStringAt(fieldId, subId)); 
            String selected = null;
            SafeStringVector v = meta.getDisplayValues(fieldId);

            for (int i = 0; i < v.size(); i++) {
                String item = v.getString(i);
                combo.addItem(item);
                // Collator equality follows the default locale's rules, not exact string equality.
                // If several items match, the last one is selected.
                if (Collator.getInstance().equals(toSelect, item)) {
                    selected = item;
                }
            }
            
            if (selected != null) {
                combo.setSelectedItem(selected);
            } else {
                // No item matches the value from the record, add a blank
                // item to the list then select it.
                combo.addItem(" "); 
                combo.setSelectedItem(" ");
            }
        } else {
            // The selected display text is converted back with getStoredText. When the blank entry
            // is selected, " " is what gets converted.
            ra.setString(fieldId, subId, meta.getStoredText(fieldId, (String)combo.getSelectedItem()));
        }        
    }
}
