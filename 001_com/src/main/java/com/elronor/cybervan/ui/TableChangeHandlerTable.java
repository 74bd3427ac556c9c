package com.elronor.cybervan.ui;

import java.util.Vector;

import javax.swing.event.TableModelEvent;

import com.elronor.ui.SortableTable;
import com.elronor.ui.SortableTableModel;

class TableChangeHandlerTable extends SortableTable 
{
    TableChangeHandlerTable(PartnerDialogBase a, SortableTableModel b) 
    {
        super (b);
        owner = a;
    }
    
    public boolean isCellEditable(int a, int b) 
    {
        // No cell is editable in view mode, whatever isEditableAt says.
        if (PartnerDialogBase.isViewMode()) 
        {
            return false;
        }

        return isEditableCell(a, b);
    }
    
    /**
     * This fn gets called when we edit the bin table. The edited row is
     * passed on to the owner's bin company registry.
     * @param a - table model event
     */
    public void tableChanged(TableModelEvent a)
    {
        // The superclass runs first so the table reflects the change before the row is read.
        super.tableChanged(a);

        try
        {
            if (a.getType() == TableModelEvent.UPDATE)
            {
                int b = a.getFirstRow();

                // A first row of -1 marks a header change and is skipped. Only the first updated
                // row is forwarded.
                if (-1 != b)
                {
                    Vector c = owner.binTable.getRow(b);

                    // Any exception here is swallowed, so the table edit stays even when the
                    // registry update does not happen.
                    PartnerDialogBase.binCompanyRegistryOf(owner).addRoute((String)c.elementAt(3), PartnerDialogBase.normalizedNameOf(owner, (String)c.elementAt(0)), (String)c.elementAt(1), (String)c.elementAt(2));
                }
            }
        }
        catch (Exception d)
        {
            // do nothing
        }
    }    
        
    private final PartnerDialogBase owner;
}
