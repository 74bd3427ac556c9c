/*
 * Action bound to one RejectedTrafficPane. It is enabled only while the pane's canSelectAll
 * returns true, and running it calls selectAll on that pane directly, with no task started.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** RejectedTrafficPane Action: Toggle the Modify menu display
// ***

class ToggleDesktopSelectionAction extends MnemonicAction
{
  private final RejectedTrafficPane window;

  ToggleDesktopSelectionAction(RejectedTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return window.canSelectAll();
  }

  public void execute()
  {
    window.selectAll();
  }
}
