package com.elronor.ui;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Helps to add/remove a table column from a table's TableColumnModel.
 */
public class ColumnVisibilityToggle{
  private TableColumnModel columnModel;
  private TableColumn column;
  /**
   * Starts true because the column is expected to be in the model when this toggle is built.
   */
  private boolean visible = true;
  private boolean locked = false;

  /**
   * Constructs a <tt>ColumnVisibilityToggle</tt>.
   * @param mutableColumnModel A TableColumnModel that allows
   * adding and removing of table columns.
   * @param myColumn The TableColumn which is toggled.
   */
  public ColumnVisibilityToggle( TableColumnModel mutableColumnModel, 
      TableColumn myColumn ){
    columnModel = mutableColumnModel;
    column      = myColumn;
  }
  
  /** @return The TableColumn for this toggle object. */
  public TableColumn getColumn(){
    return column;
  }

  /**
   * Adds the column to the TableColumnModel if <tt>true</tt>, 
   * otherwise removes. Does nothing while locked.
   * @param newVisible True adds the column, False removes.
   */
  public void setVisible( boolean newVisible ){
	  // While locked, calls are ignored and visible keeps its old value.
	  if (!locked) {
		  if( newVisible ){
			  // The model changes only on a real state change, so repeated calls never add the
			  // column twice or remove a column that is not there.
			  if( ! visible )
				  columnModel.addColumn( column );
		  } else {
			  if( visible )
				  columnModel.removeColumn( column );
		  }
		  // Recorded after the model change, so isVisible reflects what was last applied.
		  visible = newVisible;
	  }
  }
  
  /** @return The current visibility state of the column. */
  public boolean isVisible(){
    return visible;
  }

     /** 
     * Set lock state; if locked, visibility cannot be modified.
     * @param theLock Lock status; true means visibility cannot change.
     */
    public void setLocked (boolean theLock) {
	locked = theLock;
    }
    
    /** 
     * Get lock status; if locked, visibility cannot be modified.
     * @return The locked status.
     */
    public boolean isLocked () {
	return locked;
    }

}
