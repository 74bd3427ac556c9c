/*
 * Action bound to one InboundTrafficPane. It is enabled only while that pane's table reports
 * column states, and running it builds a ViewColumnsDialog from the pane's host and table, then
 * shows it.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;
import com.elronor.cybervan.ui.ViewColumnsDialog;

import javax.swing.Icon;

// ***
// *** InboundTrafficPane Action: Display the Hide/Show Columns dialog, if
// *** applicable
// ***

class ShowTableDialogAction extends MnemonicAction
{
  private final InboundTrafficPane window;

  ShowTableDialogAction(InboundTrafficPane window, String name, char mnemonic, Icon icon)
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
    // A new dialog is built on every run from the pane's current table.
    new ViewColumnsDialog(window.host, window.table).show();
  }
}
