/*
 * Modal task whose compute is the inherited no-op, so the sort, the restored selection and the
 * header repaint all happen in done, which runs on the Event Dispatching Thread just before the
 * glass pane is hidden.
 */
package com.elronor.ui;

import java.awt.Component;

/**
 * Modal task that sorts the table by a column and then restores the
 * selected rows.
 */
class RowSelectionTask extends ModalBackgroundTask{
  private final SortableTable table;
  private final int columnIndex;
  private final boolean ascending;
  private final int[] selectedRows;
  private final HeaderMouseListener owner;
  
  RowSelectionTask( HeaderMouseListener header, SortableTable table, int columnIndex, 
      boolean ascending, int[] selectedRows, Component component ){
    super( component );
    owner = header;
    this.table = table;
    this.columnIndex = columnIndex;
    this.ascending = ascending;
    this.selectedRows = selectedRows;
    
  }
  
  public void done(){
    ( (SortableTableModel) table.getModel() ).sortByColumn( columnIndex, ascending );
    HeaderMouseListener.setSortedColumn( owner, columnIndex );
    table.clearSelection(); 
    // Keeps the last mapped row so the scroll after the loop shows it; with no selected rows it
    // stays 0 and row 0 is shown.
    int toModelRow = 0;
    for ( int curRow = 0; curRow < selectedRows.length; ++curRow ) {
      toModelRow = table.toModelRow( selectedRows[curRow] );
      table.addRowSelectionInterval( toModelRow, toModelRow );
    }
    table.scrollToCell( toModelRow, 0 );
    HeaderMouseListener.getRenderer( owner ).useDefaultBorder();
    HeaderMouseListener.getHeader( owner ).repaint();
  } 
}
