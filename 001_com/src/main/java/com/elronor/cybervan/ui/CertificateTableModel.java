package com.elronor.cybervan.ui;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model whose first two columns are editable.
 */
class CertificateTableModel extends DefaultTableModel {
    private final CrlDialog owner;

    /**
     * Create a new instance of this model.
     *
     * @param owner The dialog that owns this model.
     * @param data Column names.
     * @param columnHeaders Initial number of rows.
     */
    CertificateTableModel(CrlDialog owner, Vector data, int columnHeaders) {
        super(data, columnHeaders);
        this.owner = owner;
    }

    /**
     * Returns the class for the specified column.
     *
     * @param column Which column to get the class for.
     * @return The class for the column.
     */
    public Class getColumnClass(int column) {
        // The column class comes from the value in row 0, so the table needs at least one row,
        // with no null in that row, before this is asked.
        return ((Vector) dataVector.elementAt(0)).elementAt(column).getClass();
    }

    /**
     * Only the first two columns are editable.
     * @param row Row number.
     * @param column Column number.
     * @return true if column is editable, otherwise false.
     */
    public boolean isCellEditable(int row, int column) {
        return (column == 0 || column == 1);
    }
}
