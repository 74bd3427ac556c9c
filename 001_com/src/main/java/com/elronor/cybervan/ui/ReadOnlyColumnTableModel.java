package com.elronor.cybervan.ui;

import com.elronor.ui.SortableTableModel;

import java.util.Vector;

/**
 * Table model with one column that cannot be edited.
 */
class ReadOnlyColumnTableModel extends SortableTableModel {
    private final PartnerDialogBase owner;

    private int lockedColumn;

    /**
     * Create a new instance of this model.
     *
     * @param owner The dialog that owns this model.
     * @param data Passed on to the base model.
     * @param columnHeaders Passed on to the base model.
     */
    ReadOnlyColumnTableModel(PartnerDialogBase owner, Vector data, int columnHeaders) {
        super(data, columnHeaders);
        this.owner = owner;
        // Column 0 is the locked column, and nothing here changes it.
        this.lockedColumn = 0;
    }

    public boolean isCellEditable(int row, int column) {
        // Every column except the locked one is editable, on every row.
        return (this.lockedColumn != column);
    }
}
