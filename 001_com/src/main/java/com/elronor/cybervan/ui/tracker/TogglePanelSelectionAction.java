/*
 * Action bound to one OutboundTrafficPane. It is enabled only while the pane's canSelectAll
 * returns true, and running it calls selectAll on that pane directly, with no task started.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** OutboundTrafficPane Action: Toggle the Modify menu display
// ***

class TogglePanelSelectionAction extends MnemonicAction
{
  private final OutboundTrafficPane window;

  TogglePanelSelectionAction(OutboundTrafficPane window, String name, char mnemonic, Icon icon)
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
