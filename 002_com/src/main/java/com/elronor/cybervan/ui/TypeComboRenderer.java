/*
 * Table renderer that draws a cell as a two-item combo, async label first and sync label second,
 * with the selection taken from the cell value.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class TypeComboRenderer extends JComboBox implements TableCellRenderer
{
    public TypeComboRenderer()
    {
        addItem(InboundTuningTable.asyncLabel);
        addItem(InboundTuningTable.syncLabel);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        // Enabled only when the row's column-0 NamedIndexEntry has an id; the model must hold that
        // type in that column.
        setEnabled(((NamedIndexEntry)table.getModel().getValueAt(row, 0)).hasId());
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        // Index 0 matches the async item added first; any other value, such as the sync label,
        // selects index 1.
        setSelectedIndex(InboundTuningTable.isAsyncLabel((String)value) ? 0 : 1);
        return this;
    }
}
