/*
 * PrintableTable over the given model whose cells are editable exactly where isEditableCell
 * allows; the RootCertDialog owner is only stored.
 */
package com.elronor.cybervan.ui;

import javax.swing.table.TableModel;

import com.elronor.ui.PrintableTable;

class EditableTableModel extends PrintableTable
{
    EditableTableModel(RootCertDialog a, TableModel b)
    { 
        super (b);
        owner = a;
    }
    
    public boolean isCellEditable(int a, int b) 
    {
        return isEditableCell(a, b);
    }
    
    private final RootCertDialog owner;
}
