package com.elronor.ui;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
  A PrintableTable whose rows can be sorted by clicking on the column
  headers. The sorting takes place through a SortableTableModel, which
  maps between the row indices of the sorted view and the original rows.
 */
public class SortableTable extends PrintableTable
{    
   /** The header renderer used to display this sortable table */
   private SortHeaderRenderer          headerRenderer;
   /** Listener implementation that controls user mouse clicks on the table header */
   private SortController  sortListener;
   /** Constants defining this as an unsorted table */
   public static int    SORT_NONE = 0; 
   /** Constants defining this as an ascending sort */
   public static int    SORT_ASCENDING = 1; 
   /** Constants defining this as a descending sort */
   public static int    SORT_DESCENDING = 2;
   
   /**
    * Constructor
    */
   public SortableTable()
   {
      initHeader();
   }
   
   /**
    * Constructor that creates the table with a sortable table model built
    * from the given vector
    */
   public SortableTable(Vector rowData){
      // The vector supplies the column names, and the model starts with zero rows.
      super(new SortableTableModel(rowData, 0));
      initHeader();
   }
   
   /**
    * Constructor that takes a table model as an object to construct
    * this table.
    */
   public SortableTable(SortableTableModel tableModel){
      super(tableModel);
      initHeader();
   }
   
   /**
    * Initialize the table header and the sort listener
    */
   private void initHeader()
   {
      // The renderer is created first because the controller is built around it.
      this.headerRenderer = new SortHeaderRenderer(this);
      this.sortListener = new SortController(this.getTableHeader(), this.headerRenderer);
      this.getTableHeader().addMouseListener(this.sortListener);
      
      // JTable's constructor calls setModel before initHeader runs, while headerRenderer is still
      // null, so the renderer has to be applied again here.
      this.updateHeaderRenderers();
   }
   
   /**
    * Sets the header renderer on all the columns of the table
    */
   private void updateHeaderRenderers() {
      TableColumnModel colModel = this.getColumnModel();      
      for(int i = 0; i < colModel.getColumnCount(); i++){
         colModel.getColumn(i).setHeaderRenderer(this.headerRenderer);
      }
   }


   /**
    * Overridden to add or remove the header sort listener when the table is 
    * enabled and disabled.
    * @param enabled true if the table is now enabled, false if disabled
    */
   public void setEnabled(boolean enabled){
      super.setEnabled(enabled);
      // A disabled table ignores header clicks because the sort listener is detached.
      if(enabled){
         this.getTableHeader().removeMouseListener(this.sortListener);
         this.getTableHeader().addMouseListener(this.sortListener);
      } else{
         this.getTableHeader().removeMouseListener(this.sortListener);
      }
   }
   
   /**
    * Returns the sort column.
    * @return columnNumber
    */
   public int getSortColumn()
   {
      SortableTableModel model = (SortableTableModel) getModel();
      return model.getSortColumn();
   }

   /**
    * Returns the sort direction.
    * @return sort direction
    */
   public int getSortOrder()
   {
      SortableTableModel model = (SortableTableModel) getModel();
      return model.getSortOrder();
   }
   
   /**
    * Tells the table to sort using the given column and sort direction.
    * @param col column number
    * @param direction sort direction
    */
   public void setSort(int col, int direction)
   {
      this.sortListener.setSort(col, direction);
   }
   
   /**
    * Tells the table to convert the given row index to the index in the original 
    * table model.
    * @param row row number
    * @return original row number
    */
   public int convertToModelRow(int row) {
      // Negative indices, such as -1 for no selection, pass through unchanged.
      if (row < 0) return row;
      SortableTableModel model = (SortableTableModel) getModel();
      return model.getModelIndex(row);
   }
   
   /**
    * Tells the table to convert the given row index (in the original table model)
    * to the index of the row in the sorted table model.
    * @param row row number in original table model
    * @return row number in sorted table
    */
   public int convertToViewRow(int row) {
      if (row < 0) return row;
      SortableTableModel model = (SortableTableModel) getModel();
      return model.getViewIndex(row);
   }
   
   /**
    * Overridden to allow the parent object see the correct row that was selected.
    * The superclass's version returns the row as it appears in the table, which
    * could be different from the row in the original TableModel.
    * @return the row index of the selected row in the original TableModel.
    */
   public int getSelectedRow() {
      // Unlike JTable, this returns a model row, not a view row.
      return convertToModelRow(super.getSelectedRow());
   }
   
   /**
    * Overridden to allow the parent object see the correct rows that were selected.
    * The superclass's version returns the row as it appears in the table, which
    * could be different from the row in the original TableModel.
    * @return an array of the row indices of the selected rows in the original TableModel.
    */
   public int[] getSelectedRows() {
      if (selectionModel != null) {
	 // Only the range between the lowest and highest selected index is scanned. For example, with
	 // rows 2 and 4 selected the temporary array has 3 slots and count ends at 2.
	 int minRow = selectionModel.getMinSelectionIndex();
	 int maxRow = selectionModel.getMaxSelectionIndex();
	 
	 if (minRow == -1 || maxRow == -1) 
	    return new int[0];

	 int[] tmpSelectedRows = new int[1 + (maxRow - minRow)];
	 int count = 0;
	 for (int i = minRow; i <= maxRow; i++) {
	    if (selectionModel.isSelectedIndex(i)) {
	       tmpSelectedRows[count++] = i;
	    }
         }

	 int[] selectedRows = new int[count];
	 System.arraycopy(tmpSelectedRows, 0, selectedRows, 0, count);
	 for (int i = 0; i < selectedRows.length; i++) {
	    // Each view index is converted to a model index. PrintableTable.getSelectedRowData depends
	    // on this.
	    selectedRows[i] = convertToModelRow(selectedRows[i]);
	 }

	 return selectedRows;
      } else {
	 return new int[0];
      }
   }
   
   
   /**
    * Overridden to reset the header renderer when rows are inserted or deleted.
    * @param e TableModelEvent
    */
   public void tableChanged(TableModelEvent e) {
      super.tableChanged(e);
      if(e.getFirstRow() == TableModelEvent.HEADER_ROW){
         this.updateHeaderRenderers();
      }
      // Only inserts and deletes reset the sort indicator; updates and structure changes keep it.
      if(e.getType() == TableModelEvent.DELETE || e.getType() == TableModelEvent.INSERT){
         this.headerRenderer.resetSort();
         this.getTableHeader().repaint();    
      }
   }
   
   
   /**
    * Overrides the default setModel to update the header renderers
    * @param tableModel the new table model
    */
   public void setModel(TableModel tableModel){
      super.setModel(tableModel);
      // A new model produces new column objects, so the header renderer has to be set on them
      // again.
      this.updateHeaderRenderers();
   }
   
}
