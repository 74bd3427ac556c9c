/*
 * Finishes a header-triggered sort: done sorts the table model by the stored column and direction,
 * tells the header listener which column is sorted, and then reselects the rows that were selected
 * before.
 */
package com.elronor.ui;

import java.awt.Component;

    class SortCompletionTask extends ModalBackgroundTask {
        private final SortableTable table;
        private final int column;
        private final boolean ascending;
        private final int[] selectedRows;
        private final HeaderMouseListener controller;
   
        SortCompletionTask(HeaderMouseListener controller, SortableTable table, 
            int column, boolean ascending, int[] selectedRows, Component comp) 
        {
            super(comp);

            this.controller = controller;
            this.table = table;
            this.column = column;
            this.ascending = ascending;
            // selectedRows is held as given and read only in done, after the sort.
            this.selectedRows = selectedRows;
        }

        public void done() {
            ((SortableTableModel) table.getModel()).sortByColumn(column, ascending);
            HeaderMouseListener.setSortedColumn(controller, column);
            // Restore the previous selection at the rows' new positions
            table.clearSelection();
            // row keeps the last reselected row for the scroll below; with no saved selection it
            // stays 0, so the view scrolls to the top row.
            int row = 0;
            for (int i = 0; i < selectedRows.length; ++i) {
                // Each saved index goes through toModelRow, because the sort has moved the
                // rows.
                row = table.toModelRow(selectedRows[i]);
                table.addRowSelectionInterval(row, row);
            }
            table.scrollToCell(row, 0);
        }
    }
