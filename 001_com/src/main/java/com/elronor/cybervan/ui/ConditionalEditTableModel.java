package com.elronor.cybervan.ui;

import javax.swing.table.TableModel;

import com.elronor.ui.PrintableTable;

/**
 * Table whose cells are editable only while the owner CrlDialog's enabled checkbox is selected.
 */
class ConditionalEditTableModel extends PrintableTable
{
    ConditionalEditTableModel(CrlDialog a, TableModel b) 
    {
        super (b);
        owner = a;
    }
    
    /**
     * The checkbox is read on every call, so toggling it takes effect at once.
     */
    public boolean isCellEditable(int a, int b) 
    {
        // Only grant edit access to the rows/columns if the
        // 'enabled checkbox' is enabled...
        
        return CrlDialog.getEnabledCheckBox(owner).isSelected() ? isEditableCell(a, b) : false;
    }
    
    private final CrlDialog owner;
}
