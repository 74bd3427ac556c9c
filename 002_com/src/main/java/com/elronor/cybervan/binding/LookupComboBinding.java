package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ScheduleFlags;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.ValueComboBox;

import java.text.Collator;
import java.util.Hashtable;

import javax.swing.JComboBox;

/**
 * Binds a combo box listing the rows of a database query to a record field.  
 * The combo box shows the row names; the document stores the key of the
 * selected row.
 */
public final class LookupComboBinding implements ControlBinding {

    //Hashtable to provide keys to the key combobox lists.
    Hashtable keysByDisplay = new Hashtable();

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
        // Binds with sub-id 0.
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
        

        // Components of any other type are ignored.
        if ( !(component instanceof ValueComboBox)) {
            return;
        }
        
        JComboBox combo = (ValueComboBox)component;
       
        if (isRead) {
            combo.removeAllItems();
            // Cleared together with the items, so the map holds exactly the names in the box. The
            // instance used for a write must be the one that did the last read.
            keysByDisplay.clear();
            String currentKey = null;
            String currentName = null;
            // Rows come from a fixed query; each row supplies a name column and a key column.
            DbQuery query = new DbQuery(Toolbox.getDbConnection(), 10496);
            query.execute(); 
            Row r = query.first();

            // The record value is converted with ScheduleFlags, not the MetaStore passed in,
            // before it is compared with row keys.
            currentKey = ScheduleFlags.getInstance().getDisplayText(fieldId, ra.getStringAt(fieldId, subId));

            while (r != null ) {
                String name = r.getString(10497);
                String key = r.getString(10496);
                
                // The row with key 174671 is not offered in the list.
                if (!key.equals(String.valueOf(174671))) {
                    // Duplicate names both appear in the box, but the later row's key replaces the
                    // earlier one in the map.
                    combo.addItem(name); 
                    keysByDisplay.put(name, key);
                    if (Collator.getInstance().equals(key, currentKey)) {
                        currentName = name;
                    } 
                }
    
                r = query.next();
            }
            if (currentName != null ) {
                combo.setSelectedItem(currentName);

            } else {
                // With no matching key, an empty entry is added and selected, so an unchanged
                // write stores "".
                combo.addItem("");
                combo.setSelectedItem("");
            }
        } else {
            
            String selected = (String)combo.getSelectedItem();
            // The empty entry is stored as is; any other selection is mapped back to its row key.
            if( !selected.equals("") ) {
                //get the key corresponding to the display name 
                selected = keysByDisplay.get(combo.getSelectedItem()).toString();
            }
            ra.setString(fieldId, subId, selected);            

        }
    }
}
