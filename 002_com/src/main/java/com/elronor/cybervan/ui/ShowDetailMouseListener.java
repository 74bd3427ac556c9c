/*
 * On a double click, shows the fifth value of the owner table's selected row as a message, with
 * HistoryPane.getLogging(owner) passed as the message's parent.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseEvent;
import java.util.Vector;

import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

class ShowDetailMouseListener extends TableMouseHandler
{
   private final HistoryPane owner;

   ShowDetailMouseListener(HistoryPane owner, PrintableTable table)
   {
      super(table);
      this.owner = owner;
   }

   public void onDoubleClick(MouseEvent e)
   {
      String message;
      int index = owner.table.getSelectedRow();

      // getSelectedRow gives -1 when nothing is selected, and then the double click does nothing.
      if (index >= 0) {
         Vector v = owner.table.getRow(index);
         message = (String) v.elementAt(4);
         MessageDialogs.showMessage(HistoryPane.getLogging(owner), message);
      }
   }
}
