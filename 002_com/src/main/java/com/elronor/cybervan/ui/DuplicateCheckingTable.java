package com.elronor.cybervan.ui;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.ListSelectionModel;

import com.elronor.ui.SortableTable;

/**
 * Sortable table that drops any row whose first two values match an existing row.
 */
class DuplicateCheckingTable extends SortableTable
{
   DuplicateCheckingTable(Vector cols)
   {
      super(cols);
      setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      setColumnWidths(new int[] {150, 150});
      setPreferredScrollableViewportSize(new Dimension(300, 100));
   }


   /**
    * Invoke isDuplicate before adding.
    */
   public void addRow2(Vector v)
   {
      // A duplicate is dropped without any notice to the caller.
      if (!isDuplicate(v))
         super.addRow2(v);
   }

   /**
    * Removes all selected rows.
    */
   public void removeSelectedRows()
   {
      int[] selRows = getSelectedRows();
      // Removes rows from the highest index down. Example: with rows 2 and 5 selected, removing 2
      // first would shift row 5 to index 4.
      for (int i = selRows.length - 1; i > -1; i--) {
         removeRow2(selRows[i]);
      }
   }

   /**
    * Checks whether a row with the same first two values is already present.
    * @param v table entry.
    * @return true if such a row exists, false if it doesn't.
    */
   public boolean isDuplicate(Vector v)
   {
      // Both values must be non-null Strings. A null profile name or alias throws.
      String profileName = (String) v.elementAt(0);
      String certAlias = (String) v.elementAt(1);

      for (int i = 0; i < getRowCount(); i++) {
         Vector vTemp = getRow(i);
         String profileCompare = (String) vTemp.elementAt(0);
         String certAliasCompare = (String) vTemp.elementAt(1);

         if (profileName.equals(profileCompare) && certAlias.equals(certAliasCompare)) {
            return true;
         }
      }

      return false;
   }
}
