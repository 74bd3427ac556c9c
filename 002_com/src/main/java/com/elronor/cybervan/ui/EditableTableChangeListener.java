package com.elronor.cybervan.ui;

import java.util.Vector;

import javax.swing.event.TableModelEvent;

import com.elronor.ui.SortableTable;
import com.elronor.ui.SortableTableModel;

class EditableTableChangeListener extends SortableTable
{
   private final PartnerBaseDialog owner;

   EditableTableChangeListener(PartnerBaseDialog owner,SortableTableModel am)
   {
      super(am);
      this.owner = owner;
   }


   /**
    * @param row - the row being queried
    * @param column - the column being queried
    * @return false in view mode, else whether the cell is editable.
    */
   public boolean isCellEditable(int row, int column)
   {
      // In view mode no cell is editable, whatever the column rules say.
      if (PartnerBaseDialog.MODE_VIEW == PartnerBaseDialog.getMode()) {
         return false;
      }

      return isEditableCell(row, column);
   }


   /**
    * Passes an updated row on to the owner.
    */
   public void tableChanged(TableModelEvent e)
   {
      super.tableChanged(e);

      // Any exception here is swallowed, and the edit stays in the table without a message.
      try {
         // Only update events for a real row reach the bin handler. Inserts, deletes and
         // header-row events (-1) are skipped.
         if ((TableModelEvent.UPDATE == e.getType()) && (-1 != e.getFirstRow())) {
            Vector v = owner.binTable.getRow(e.getFirstRow());

            String binName = (String) v.elementAt(3);

            // Column 3 holds the bin name. Columns 0 to 2 are passed as the values, with column 0
            // first run through resolveName.
            PartnerBaseDialog.getBinHandler(owner).addRoute(binName, PartnerBaseDialog.resolveName(owner, (String) v.elementAt(0)), (String) v.elementAt(1),(String) v.elementAt(2));
         }
      } catch (Exception x) {
      }

   }
}
