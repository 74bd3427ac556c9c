/*
 * PrintableTable built from the given vector whose cells are editable exactly where isEditableCell
 * allows; the ServerConfigDialog owner is only stored.
 */
package com.elronor.cybervan.ui;

import java.util.Vector;

import com.elronor.ui.PrintableTable;

class VectorEditableTableModel extends PrintableTable
{
    VectorEditableTableModel(ServerConfigDialog a, Vector b)
    { 
        super (b);
        owner = a;
    }
    
    public boolean isCellEditable(int a, int b) 
    {
        return isEditableCell(a, b);
    }
    
    private final ServerConfigDialog owner;
}
