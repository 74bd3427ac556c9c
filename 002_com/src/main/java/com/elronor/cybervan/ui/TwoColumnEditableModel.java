/*
 * Table model in which only columns 0 and 1 are editable. Column classes come from the first row's
 * values, so at least one row must exist.
 */
package com.elronor.cybervan.ui;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class TwoColumnEditableModel extends DefaultTableModel
{
   private final CrlSettingsDialog owner;

   TwoColumnEditableModel(CrlSettingsDialog owner, Vector vector, int length)
   {
      super(vector, length);
      this.owner = owner;
   }

   public Class getColumnClass(int columnIndex)
   {
      // Class of the first row's value in that column.
      return ((Vector) dataVector.elementAt(0)).elementAt(columnIndex).getClass();
   }

   public boolean isCellEditable(int row, int col)
   {
      return ((col == 0 || col == 1));
   }
}
