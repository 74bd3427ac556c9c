/*
 * Action bound to one RejectedTrafficPane that builds a ViewColumnsDialog for the pane's host and
 * table and shows it.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;
import com.elronor.cybervan.ui.ViewColumnsDialog;
import com.elronor.cybervan.util.Statistics;

import javax.swing.Icon;

// ***
// *** RejectedTrafficPane Action: Display the Hide/Show Columns dialog, if
// *** allowable and if applicable.
// ***

class ShowTableUnlessUtilAction extends MnemonicAction
{
  private final RejectedTrafficPane window;

  ShowTableUnlessUtilAction(RejectedTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  /**
   * Both conditions must hold. For example, a table with column states is still refused while
   * Statistics.isTraceEnabled() returns true. Because of short-circuit evaluation, the trace flag
   * is read only when column states exist.
   */
  public boolean isAvailable()
  {
    return window.table.hasColumnStates() && !Statistics.isTraceEnabled();
  }

  public void execute()
  {
    new ViewColumnsDialog(window.host, window.table).show();
  }
}
