package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.License;

import javax.swing.table.DefaultTableModel;

/**
 * A table model that manages preventing sync port selections.
 */
class PermissionTableModel extends DefaultTableModel {

    /**
     * Returns true for cells that can be modified.
     * @param rowIndex The row.
     * @param columnIndex The column.
     * @return boolean for mutable cells.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Send licensing locks column 4 before any other rule is checked.
        if (columnIndex == 4 && !License.getInstance().isSendEnabled()) {
            return false;
        }

        if (columnIndex == 1) {
            if (!License.getInstance().isReceiveEnabled()) {
                return false;
            }

            // Column 0 must hold a TransportTypeItem. Rows without a port can never change column
            // 1.
            TransportTypeItem item = (TransportTypeItem) getValueAt(rowIndex, 0);
            if(!item.hasPort()) {
                return false;
            }
        } else if ((((TransportTypeItem) getValueAt(rowIndex, 0)).hasPort())) {
            // In a row with a port, the sync label in column 1 locks every other column of that
            // row, while column 1 stays editable.
            String option =
                (String) getValueAt(rowIndex, 1);
            return !option.equals(TransportTuningTable.SYNC_LABEL);
        }
        return true;
    }
}
