/*
 * Action bound to one OutboundTrafficPane. It is enabled only while that pane's table reports
 * column states, and running it builds and shows a ViewColumnsDialog for the pane's host and
 * table.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;
import com.elronor.cybervan.ui.ViewColumnsDialog;

import javax.swing.Icon;

class ShowTablePanelAction extends MnemonicAction
{
  private final OutboundTrafficPane window;

  ShowTablePanelAction(OutboundTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return window.table.hasColumnStates();
  }

  public void execute()
  {
    new ViewColumnsDialog(window.host, window.table).show();
  }
}
