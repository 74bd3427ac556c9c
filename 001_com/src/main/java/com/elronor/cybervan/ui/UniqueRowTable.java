package com.elronor.cybervan.ui;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.ListSelectionModel;

import com.elronor.ui.SortableTable;

class UniqueRowTable extends SortableTable
// This class is a SortableTable that prevents the input of duplicate rows.
{
    UniqueRowTable(Vector v)
    // constructor
    {
        super (v);

        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Now set each column to a fixed width
        // and scrollable viewport size

        setColumnWidths(new int[] { 150, 150 });

        setPreferredScrollableViewportSize(new Dimension(300, 100));
    }

    /**
     * A row whose first two cells match an existing row is dropped without notice.
     */
    public void addRow2(Vector a)
    {
        if (!containsRow(a))
        {
            super.addRow2(a);
        }
    }

    public void removeSelectedRows()
    {
        int a[] = getSelectedRows();

        // Removes from the highest selected index down, so earlier removals don't shift rows still
        // waiting to go.
        for (int b = a.length-1; b > -1; b--)
        {
            removeRow2(a[b]);
        }
    }

    /**
     * Compares only the first two cells, which must be Strings. A null first cell in a throws.
     */
    public boolean containsRow(Vector a)
    {
        String a1 = (String)a.elementAt(0);
        String a2 = (String)a.elementAt(1);

        for (int b = 0; b < getRowCount(); b++)
        {
            Vector c = getRow(b);
            if (a1.equals((String)c.elementAt(0)) && a2.equals((String)c.elementAt(1)))
            {
                return true;
            }
        }

        return false;
    }
}
