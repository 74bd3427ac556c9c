package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.helper.Dialogs;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

import java.awt.event.MouseEvent;
import java.util.Vector;

// ***
// *** RejectedTrafficPane Table Mouse Forwarder: Shows the text of column 10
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

      // Each row must hold at least 11 values with a String at index 10, or elementAt or the cast
      // throws.
      Dialogs.showMessage(window.host, (String) values.elementAt(10));
    }
  }
}
