/*
 * Mouse listener for a PrintableTable: a single right-button press on an unselected row makes it
 * the only selected row, and a double click on any cell calls onDoubleClick, which subclasses
 * override.
 */
package com.elronor.ui;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class TableMouseHandler extends MouseAdapter
{
    private PrintableTable table;

    public TableMouseHandler(PrintableTable table)
    {
        this.table = table;
    }

    public void mousePressed(MouseEvent event)
    {
        Point point = event.getPoint();
        int row = table.rowAtPoint(point);
        int col = table.columnAtPoint(point);
        // A row or column of -1 means the point is outside the cells; the modifiers must equal
        // BUTTON3_MASK exactly, so a right press with Shift or Ctrl held leaves the selection
        // alone.
        if (row != -1 && col != -1 && event.getClickCount() == 1
            && event.getModifiers() == InputEvent.BUTTON3_MASK)
        {
            if (!table.isRowSelected(row))
            {
                table.setRowSelectionInterval(row, row);
            }
        }
    }

    public void mouseClicked(MouseEvent event)
    {
        Point point = event.getPoint();
        int row = table.rowAtPoint(point);
        int col = table.columnAtPoint(point);
        if (row != -1 && col != -1 && event.getClickCount() == 2)
        {
            onDoubleClick(event);
        }
    }

    // Called on a double click over a table cell; does nothing by default.
    public void onDoubleClick(MouseEvent event)
    { }
}
