/*
 * Action bound to one RejectedTrafficPane. It is enabled only while the pane reports hasFilter,
 * and running it calls applyFilter on that pane directly, with no task started.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** RejectedTrafficPane Action: Toggle the Workspace menu display
// ***

class ToggleDesktopItemAction extends MnemonicAction
{
  private final RejectedTrafficPane window;

  ToggleDesktopItemAction(RejectedTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return window.hasFilter();
  }

  public void execute()
  {
    window.applyFilter();
  }
}
