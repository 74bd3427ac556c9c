package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Vector;

// ***
// *** RejectedTrafficPane Table Mouse Forwarder: Shows the rejected reason
// *** of the selected row upon a double-click
// ***

class TableMouseListener extends TableMouseHandler
{
  private final RejectedTrafficPane window;

  TableMouseListener(RejectedTrafficPane window, PrintableTable table)
  {
    super(table);

    this.window = window;
  }

  public void onDoubleClick(MouseEvent event)
  {
    // A negative row means nothing is selected; the double-click then does nothing.
    int row = window.table.getSelectedRow();

    if (0 <= row)
    {
      Vector values = window.table.getRow(row);

      // The table keeps a row's values of its ten columns only: the message is made from the
      // reason column (9).
      Object[] reason = { values.elementAt(9) };
      Dialogs.showMessage(window.host, MessageFormat.format(
        AdminMenuPanel.resources.getString("PANE_TRAFFIC_REJ_REJECTED_REASON_MSG"), reason));
    }
  }
}
