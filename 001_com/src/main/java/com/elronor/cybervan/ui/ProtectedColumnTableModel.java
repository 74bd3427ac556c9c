package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.License;

import javax.swing.table.DefaultTableModel;

/**
 * Table model whose fourth column is editable only when sending is licensed.
 */
class ProtectedColumnTableModel extends DefaultTableModel {

    public boolean isCellEditable(int row, int column) {
        // Every cell is editable except column 3 when sending is not licensed.
        if (column == 3 && !License.getInstance().isSendEnabled()) {
            return false;
        }

        return true;
    }

}
