package com.elronor.cybervan.ui;

import java.util.Vector;

import com.elronor.ui.SortableTableModel;

/**
 * extended SortableTableModel with added locking capability of the columns
 *
 */
class LockedColumnTableModel extends SortableTableModel
{
   private int lockedColumn;
   private final PartnerBaseDialog owner;

   /**
    * Constructs a new table model with the specified column headers
    */
   LockedColumnTableModel(PartnerBaseDialog owner, Vector columnHeaders, int initialSize)
   {
      super(columnHeaders, initialSize);
      this.owner = owner;
      // Column 0 is locked from the start, and nothing in this class changes it.
      lockedColumn = 0;
   }

   public boolean isCellEditable(int row, int column)
   {
      // Every column except the locked one is editable, in every row.
      return !(lockedColumn == column);
   }
}
