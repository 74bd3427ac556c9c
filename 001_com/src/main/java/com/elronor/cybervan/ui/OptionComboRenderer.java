/*
 * Table cell renderer that draws a cell as a two-item combo box holding ASYNC_LABEL and then
 * SYNC_LABEL. It shows which label the cell's string matches and is disabled for rows whose
 * transport has no port.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class OptionComboRenderer extends JComboBox implements TableCellRenderer {
    public OptionComboRenderer() {
        this.addItem(TransportTuningTable.ASYNC_LABEL);
        this.addItem(TransportTuningTable.SYNC_LABEL);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object o, final boolean isSelected, final boolean b, final int p3, final int p4) {
        final TableModel model = table.getModel();
        // Column 0 of the model must hold a TransportTypeItem, and its hasPort decides whether the
        // combo is enabled.
        this.setEnabled(((TransportTypeItem)model.getValueAt(p3, 0)).hasPort());
        if (isSelected) {
            this.setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
        }
        else {
            this.setForeground(table.getForeground());
            this.setBackground(table.getBackground());
        }
        // Index 0 is the async label added first, so any string isAsync rejects is shown as the
        // sync label at index 1.
        this.setSelectedIndex(TransportTuningTable.isAsync((String)o) ? 0 : 1);
        return this;
    }
}
