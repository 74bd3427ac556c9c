/*
 * On a double click in the reject table, takes element 9 of the selected row's data as a String
 * and shows it in a message dialog tied to the pane's logging component.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;
import com.elronor.cybervan.helper.MessageDialogs;

import java.awt.event.MouseEvent;
import java.util.Vector;

class RowClickListener extends TableMouseHandler
{
  private final TrafficRejectPane owner;

  RowClickListener(TrafficRejectPane owner, PrintableTable table)
  {
    super(table);
    this.owner = owner;
  }

  public void onDoubleClick(MouseEvent evt)
  {
    int row = owner.table.getSelectedRow();

    // getSelectedRow returns -1 when nothing is selected, and then nothing is shown.
    if (row < 0)
      return;

    Vector data = owner.table.getRow(row);

    String fault = (String) data.elementAt(9);

    MessageDialogs.showMessage(TrafficRejectPane.getLogging(owner), fault);
  }
}
