/*
 * Action bound to one OutboundTrafficPane. It is enabled only while the pane reports hasFilter,
 * and running it calls applyFilter on that pane directly, with no task started.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** OutboundTrafficPane Action: Toggle the Workspace menu display
// ***

class TogglePanelItemAction extends MnemonicAction
{
  private final OutboundTrafficPane window;

  TogglePanelItemAction(OutboundTrafficPane window, String name, char mnemonic, Icon icon)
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
