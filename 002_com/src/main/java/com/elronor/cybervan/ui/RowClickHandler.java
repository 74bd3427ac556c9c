/*
 * Handles a double click in an AuditPane table by gathering the selected row's cells and matching
 * per-row data from the pane, then opening an AuditMessageDialog only if it has details.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

import java.awt.event.MouseEvent;
import java.util.Vector;

class RowClickHandler extends TableMouseHandler
{
   private final AuditPane owner;

   RowClickHandler(AuditPane auditPane, PrintableTable table)
   {
      super(table);

      owner = auditPane;
   }

   public void onDoubleClick(MouseEvent e)
   {
      int row = owner.table.getSelectedRow();
      // A selected row of -1 means nothing is selected, so the click is ignored.
      if (row >= 0)
      {
         Vector rowData = owner.table.getRow(row);
         if (rowData == null)
            return;

         String commonName = (String) rowData.elementAt(1);
         // The user name is looked up by the common name found in column 1.
         String userName = (String) AuditPane.getUserIdsByName(owner).get(commonName);
         // rowKeys and the record names are indexed by the table row, so they must stay in the
         // same order as the table rows.
         String uniqueKey = (String) owner.rowKeys.elementAt(row);
         String messageId = (String) rowData.elementAt(4);
         String messageTime = (String) rowData.elementAt(3);
         String messageDirection = (String) rowData.elementAt(2);
         String suppliedName = (String) AuditPane.getRecordNames(owner).elementAt(row);

         AuditMessageDialog d = new AuditMessageDialog(
                        commonName,
                        userName,
                        messageId,
                        messageTime,
                        messageDirection,
                        suppliedName,
                        uniqueKey);

         // The dialog is shown only when hasDetails is true.
         if (d.hasDetails())
            d.show();
      }
   }
}
